/*
 * Performs blocking HTTP GET and form POST requests and returns the response body as a string with
 * each line ending in a newline. Both calls send the session id saved in the UserInfo shared
 * preferences as a header. When asked, they read a JSESSIONID from the Set-Cookie header and save
 * it back to those preferences and the shared user info, so later requests carry the new session.
 * Success is reported through the static flag rather than the return value, which is usually empty
 * on failure. The calls block on the network, so Android needs them off the main thread.
 */
package io.bluemoon.common.network;

import android.content.Context;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LocaleUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p/>
 * 설명 : 서버에서 JSON 파일을 다운로드한다.
 */
public class DownloadHtml {
    /**
     * 다운로드가 정상적으로 되었는지에 대한 결과값을 가지고 있다.
     */
    public static boolean isSuccessDownloadHtml = false;

    public static String get(Context context, String addr) {
        return get(context, addr, false);
    }

    /**
     * @param addr            - 네트워크 주소
     * @param isGetJsessionId - WebService 에서 JSessionID 를 얻어야할 경우 True 로
     * @return - URL 주소가 틀리거나 다운로드 되지 않았을 경우 빈 문자열
     */
    public static String get(Context context, String addr, boolean isGetJsessionId) {
        // This static flag is shared by every get and post call and holds the outcome of whichever
        // call last wrote it. A non-200 response sets it false and returns an empty string.
        isSuccessDownloadHtml = true;
        StringBuilder jsonHtml = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(addr);
            conn = (HttpURLConnection) url.openConnection();
            String sessionID = CommonUtil.getSharedPreferences(context, "UserInfo", "sessionID", "null");
            conn.setRequestProperty("sessionID", sessionID);
            conn.setRequestProperty("artistID", "280229");
            conn.setRequestProperty("coutnryCode", LocaleUtil.getLanguageCode(context).name());

            if (conn != null) {
                // The timeout must be set before getResponseCode, which is the call that actually
                // connects and sends the request.
                conn.setConnectTimeout(5000);
                conn.setUseCaches(false);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    if (isGetJsessionId == true) {
                        getCookieFromHeaders(conn, context);
                    }

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // readLine drops line terminators, so each line is rejoined with a plain
                        // newline: a body "a\r\nb" comes back as "a\nb\n".
                        jsonHtml.append(line + "\n");
                    }
                    br.close();
                } else {
                    // For a non-200 status the error body is read only to be logged; the builder
                    // stays empty, so the caller gets an empty string and a false flag.
                    InputStream is = conn.getErrorStream();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength = 0;
                    while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        baos.write(byteBuffer, 0, nLength);
                    }
                    byteData = baos.toByteArray();

                    String response = new String(byteData);
                    System.out.println("접속 실패 url : " + url);
                    System.out.println("접속 실패 response : " + response);
                    isSuccessDownloadHtml = false;
                }
            }
        } catch (Throwable ex) {
            // Catching Throwable also turns runtime errors such as a malformed url into a false
            // flag instead of a crash; whatever text was read before the failure is still
            // returned.
            System.out.println("DownloadHtml 에러 :" + ex);
            isSuccessDownloadHtml = false;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    System.out.println("DownloadHtml Disconnect Error : " + e.toString());
                }
            }
        }
        return jsonHtml.toString();
    }

    public static String post(Context context, String addr, boolean isGetJsessionId) {
        isSuccessDownloadHtml = true;
        StringBuilder jsonHtml = new StringBuilder();
        HttpURLConnection http = null;
        try {
            // "API?PARAM" 형태의 주소를 나눈다.
            String[] arrAddr = addr.split("\\?");
            if (arrAddr.length <= 0) {
                return null;
            }
            // split takes a regex, hence the escaped question mark. For "host/api?a=1&b=2" the
            // request goes to "host/api" and "a=1&b=2" becomes the form body; text after a second
            // question mark is not sent.
            http = (HttpURLConnection) new URL(arrAddr[0]).openConnection();
            {
                // 연결에 대한 설정.
                http.setDefaultUseCaches(false);
                http.setUseCaches(false);
                http.setDoInput(true);
                http.setDoOutput(true);

                http.setRequestMethod("POST");
                http.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                String sessionID = CommonUtil.getSharedPreferences(context, "UserInfo", "sessionID", "null");
                http.setRequestProperty("sessionID", sessionID);

                if (arrAddr.length > 1) {
                    // Content-Length counts UTF-8 bytes, not characters: "n=가" is three characters
                    // but five bytes.
                    byte[] postData = arrAddr[1].getBytes(Charset.forName("UTF-8"));
                    int postDataLength = postData.length;
                    http.setRequestProperty("charset", "utf-8");
                    http.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    // A failed body write is passed on to the outer handler.
                    DataOutputStream wr = new DataOutputStream(http.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                    wr.close();

                }

                // 서버 -> 안드로이드: 데이터 읽기
                InputStreamReader streamReader = new InputStreamReader(http.getInputStream(), "UTF-8");
                // Unlike get, no status is checked here: a status of 400 or above makes
                // getInputStream throw, which the catch turns into a false flag without reading
                // the error body.
                BufferedReader reader = new BufferedReader(streamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    jsonHtml.append(line + "\n");
                }
                reader.close();


                // The cookie is read after the body here, whereas get reads it before; the
                // response headers are available either way.
                if (isGetJsessionId == true) {
                    getCookieFromHeaders(http, context);
                }
            }
        } catch (Exception e) {
            L.p("post e : " + e.toString());
            isSuccessDownloadHtml = false;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return jsonHtml.toString();
    }

    private static void getCookieFromHeaders(HttpURLConnection wsConnection, Context context) {
        try {
            Map<String, List<String>> headerFields = wsConnection.getHeaderFields();
            // Header names are case-insensitive, and not every HTTP stack lower-cases them.
            List<String> cookiesHeader = null;
            // The loop does not stop at a match, so if several header names differ only in case,
            // the last one wins.
            for (Map.Entry<String, List<String>> field : headerFields.entrySet()) {
                if ("set-cookie".equalsIgnoreCase(field.getKey())) cookiesHeader = field.getValue();
            }
            if (cookiesHeader != null) {

                // Only the first cookie carrying a JSESSIONID is saved, to the preferences and the
                // shared user info alike.
                for (String cookie : cookiesHeader) {
                    String jSessionId = parseSessionId(cookie);
                    if (jSessionId != null) {
                        CommonUtil.setSharedPreferences(context, "UserInfo", "sessionID", jSessionId);
                        MainUserCtrl.getInstance().updateUserInfo(USER_INFO_FILED.sessionID, jSessionId);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("getCookieFromHeaders Error: " + e.toString());
        }
    }

    private static String parseSessionId(String cookie) {
        // Captures everything after JSESSIONID= up to the next semicolon, so "JSESSIONID=ab12;
        // Path=/" gives "ab12". A present but empty value gives an empty string rather than null,
        // and that value is stored.
        Pattern pattern = Pattern.compile("JSESSIONID=([^;]*)");
        Matcher matcher = pattern.matcher(cookie);
        return matcher.find() ? matcher.group(1) : null;
    }
}
