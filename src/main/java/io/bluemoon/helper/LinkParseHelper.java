package io.bluemoon.helper;

import android.app.Activity;

import io.bluemoon.db.dto.ContentLink;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;

public class LinkParseHelper {

    public interface OnHtmlParseListener {
        void parseSuccess(ContentLink content, ArrayList<String> imgUrls);
        void parseFail(String message);
    }

    /**
     * Returns at once because the work runs on a new thread; either parseSuccess or parseFail is
     * then posted to the activity's UI thread. Any exception or StackOverflowError inside becomes
     * parseFail with the throwable's message.
     */
    public static void parseHTML(final Activity activity, final String url, final OnHtmlParseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ContentLink contentLink = new ContentLink();

                    contentLink.url = encodeURL(url, PROTOCOL_TYPE.HTTP);
                    Source source = new Source(requestHTML(contentLink.url, null));

                    // requestHTML returns "" on any failure or non-OK status, so an empty source
                    // triggers one retry over HTTPS. If url already had a scheme, encodeURL
                    // returns it unchanged and the retry fetches the same URL again.
                    if (source.toString().equals("")) {
                        contentLink.url = encodeURL(url, PROTOCOL_TYPE.HTTPS);
                        source = new Source(requestHTML(contentLink.url, null));
                    }

                    source.fullSequentialParse();

                    List<StartTag> metaStartTagList = source.getAllStartTags("meta");

                    for (StartTag startTag : metaStartTagList) {
                        if (startTag.getAttributes() != null) {
                            // Only the first attribute of each meta tag is compared, as in
                            // property="og:title" content="X"; a tag that lists content first is
                            // not matched.
                            Attribute att = startTag.getAttributes().get(0);

                            if(att.getValue().equals("og:title") ||
                                    att.getValue().equals("twitter:title")) {
                                // Later matches overwrite earlier ones, so when both og:title and
                                // twitter:title are present, the one that comes last in the page
                                // wins; descriptions behave the same way.
                                contentLink.title = startTag.getAttributes().get("content").getValue();
                            }

                            if(att.getValue().equals("og:description") ||
                                    att.getValue().equals("twitter:description") ||
                                    att.getValue().equals("description")) {
                                contentLink.desc = startTag.getAttributes().get("content").getValue();
                            }
                        }
                    }

                    // Falls back to the text of the first title element when the meta scan left
                    // title equal to the empty string.
                    if(contentLink.title.equals("")) {
                        Element titleElement = source.getFirstElement("title");
                        contentLink.title = titleElement.getContent().toString();
                    }

                    contentLink.imgUrls = getImageforSource(source);
                    // imgUrl takes the first candidate, so meta images rank ahead of images found
                    // in attributes; an empty list throws here and the caller receives parseFail.
                    contentLink.imgUrl = contentLink.imgUrls.get(0);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.parseSuccess(contentLink, contentLink.imgUrls);
                        }
                    });

                } catch (final Exception | StackOverflowError e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.parseFail(e.getMessage());
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Collects the og:image and twitter:image content values first, then every URI attribute whose
     * last four characters are .png or .jpg. Values starting with '/' are skipped, so
     * root-relative paths are never returned, and duplicates are kept.
     */
    static ArrayList<String> getImageforSource(Source source) {

        ArrayList<String> urls = new ArrayList<String>();

        // meta tag check
        for (StartTag st : source.getAllStartTags("meta")) {
            if (st.getAttributes() != null) {
                Attribute att = st.getAttributes().get(0);

                if(att.getValue().equals("og:image") ||
                        att.getValue().equals("twitter:image"))
                    urls.add(st.getAttributes().get("content").getValue());
            }
        }

        // URI attribute check
        for (Attribute att : source.getURIAttributes()) {
            String extension = "";
            // Values of five characters or fewer keep an empty extension: "a.png" is five long and
            // is not taken, while "ab.png" yields ".png".
            if (att.getValue().length() > 5)
                extension = att.getValue().substring(att.getValue().length() - 4, att.getValue().length());
            if (extension.equals(".png") || extension.equals(".jpg")) {
                if(att.getValue().charAt(0) == '/') {
                    // not added
                } else {
                    urls.add(att.getValue());
                }
            }
        }

        return urls;
    }

    public enum PROTOCOL_TYPE { HTTP, HTTPS }
    static String encodeURL(String url, PROTOCOL_TYPE protocol) {
        String str_protocol = "";

        if (url.startsWith("http://") || url.startsWith("https://"))
            return url;

        if (protocol == PROTOCOL_TYPE.HTTP)
            str_protocol = "http://";
        else
            str_protocol = "https://";

        return str_protocol + url;
    }

    /**
     * Overload with no forced charset, so the response charset comes from the header or from
     * detection in the page.
     */
    static String requestHTML(String _url, String cookie) {
        return requestHTML(_url, cookie, null);
    }

    /**
     * Returns the page body with its lines joined and line breaks dropped. It returns "" on any
     * exception and on any status other than 200 and the three redirect codes.
     */
    static String requestHTML(String _url, String cookie, String contentEncoding) {
        String html = "";
        try {
            URL url = new URL(_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set; the connect timeout keeps the connection's default.
            conn.setReadTimeout(8000);

            if (cookie != null) conn.addRequestProperty("Cookie", cookie);
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent", "Mozilla");
            conn.addRequestProperty("Referer", "google.com");

            int responseCode = conn.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    String redirectUrl = conn.getHeaderField("Location");
                    String setCookie = conn.getHeaderField("Set-Cookie");
                    conn.disconnect();
                    // Redirects go through the two-argument overload, so a charset given to this
                    // call is not carried over. The next request sends only the redirect
                    // response's Set-Cookie value, and each redirect adds one level of recursion.
                    return requestHTML(redirectUrl, setCookie);
                case HttpURLConnection.HTTP_OK:
                    BufferedReader in;
                    boolean checkingEncoding = false;

                    // Charset priority: the explicit argument first, then the connection's
                    // getContentEncoding value, then UTF-8 with charset detection switched on.
                    if (contentEncoding != null) {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), contentEncoding));
                    } else if (conn.getContentEncoding() != null) {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), conn.getContentEncoding()));
                    } else {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                        checkingEncoding = true;
                    }

                    StringBuffer raw = new StringBuffer();

                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        raw.append(inputLine);

                        if (checkingEncoding) {
                            // The search needs the exact text meta charset=" with a double quote.
                            // 14 is the length of that text, so the loop copies the characters
                            // after it up to the closing quote.
                            int res = inputLine.indexOf("meta charset=\"");
                            if (res != -1) {
                                String tmp = "";
                                for (int count = 0; inputLine.charAt(res + 14 + count) != '"'; count++)
                                    tmp += inputLine.charAt(res + 14 + count);

                                // reload with the charset declared in the page
                                in.close();
                                conn.disconnect();
                                // The reload passes tmp as contentEncoding, so checkingEncoding
                                // stays false on the second pass and this detection fetches the
                                // page at most twice.
                                return requestHTML(_url, cookie, tmp);
                            }
                        }
                    }

                    in.close();
                    html = raw.toString();
                    break;
                default:
                    html = "";
                    conn.disconnect();
            }
        } catch (Exception ignored) {
        }
        return html;
    }

    /**
     * Splits input at each regex match of separatorChars, and with preserveAllTokens keeps each
     * matched separator as its own entry. For example, "a,b" with "," gives [a, b], or [a, ",", b]
     * with preserveAllTokens. Null input returns null. The last entry is always the text after the
     * last match, which may be "". separatorChars is compiled as a regex, so "." or "|" must be
     * escaped.
     */
    public static String[] splitSeparators(String input, String separatorChars, boolean preserveAllTokens) {
        String[] divides = null;

        if(input == null) return divides;

        int lastInx = 0;
        LinkedList<String> linkedList = new LinkedList<String>();
        Pattern pattern = Pattern.compile(separatorChars);
        Matcher matcher = pattern.matcher(input);

        while(matcher.find()) {
            linkedList.add(input.substring(lastInx, matcher.start()));
            if(preserveAllTokens == true)
                linkedList.add(matcher.group());
            lastInx = matcher.end();
        }

        linkedList.add(input.substring(lastInx));

        divides = new String[linkedList.size()];
        divides = linkedList.toArray(divides);

        return divides;
    }
}
