/*
 * Styles and links the text of a ContentMentionedText shown in a TextView. autoLink first rewrites
 * old ":[id]" links to their bare ID in a bubble color, because that shortens the text and the
 * later matchers must run on the rewritten string. It then colors URLs and hashtags found by regex
 * and colors mentions by walking the content's span list. Clickable spans route taps to
 * HotwordClickListener, which opens web, hashtag or user pages. SensibleLinkMovementMethod reports
 * taps that land outside any span to a GeneralClickListener.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.PlainText;
import io.bluemoon.helper.HashTagHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkUtil {

    /**
     * Matches http, https or ftp followed by "://" and a run of listed URL characters; any
     * character outside that class, such as a space, ends the match.
     */
    public static final Pattern URL_PATTERN =  Pattern.compile("((https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+))");
    public static final Pattern HASHTAG_PATTERN = HashTagHelper.HASHTAG_PATTERN;
    /**
     * Non-greedy, so ":[a]x:[b]" yields two matches, and group 1 is the text inside the brackets.
     */
    public static final Pattern OLD_USER_LINK_PATTERN = Pattern.compile(":\\[(.*?)\\]");


    /**
     * These hold resource IDs; autoLink resolves them with getColor on each use.
     */
    private static int HASHTAG_COLOR = R.color.blue4;
    private static int URL_COLOR = R.color.blue6;
    private static int MENTION_COLOR = R.color.bubbleColor;
    private static int BUBBLE_COLOR = R.color.bubbleColor;


    private static String preBubble = ":[";
    private static String sufBubble = "]";
    /**
     * Two characters from ":[" plus one from "]" make 3, the length each old-link replacement
     * removes.
     */
    private static int bubbleExtraSpace = preBubble.length() + sufBubble.length();

    public static void autoLink(FandomBaseActivity context, TextView view, ContentMentionedText content) {
        // Uses defaults: no general click listener, no read-more cut, URLs clickable.
        autoLink(context, view, content, new HotwordClickListener(context), null, null);
    }

    public static void autoLink(Context context, TextView view, ContentMentionedText content, HotwordClickListener hotwordClickListener, GeneralClickListener generalClickListener, TextView readMore){
        autoLink(context, view, content, hotwordClickListener, generalClickListener, readMore, true);
    }

    public static void autoLink(Context context, TextView view, ContentMentionedText contentMentionedText, HotwordClickListener hotwordClickListener, GeneralClickListener generalClickListener, TextView readMore, boolean urlClickable) {
        if (contentMentionedText != null) {
            String str = contentMentionedText.getText();
            if (readMore != null) {
                // When a read-more view is given, the text is cut first, and every span offset
                // below applies to the cut text.
                str = ViewUtil.cutToSetText(readMore, str, 3, 70);
            }

            SpannableStringBuilder ss = new SpannableStringBuilder();
            ss.append(str);
            Pattern usp = OLD_USER_LINK_PATTERN;
            // The matcher scans a snapshot string, so its positions refer to the text before any
            // replacement, and each earlier replacement has shifted later text left by 3.
            Matcher um = usp.matcher(ss.toString());

            try {
                int count = -1;
                while (um.find()) {
                    String userID = um.group(1);
                    count++;
                    // 앞서 치환된 ":[", "]" 만큼 위치 보정
                    int adjustSpace = bubbleExtraSpace * count;
                    int adjustSpaceEnd = bubbleExtraSpace * (count + 1);

                    try {
                        // A failure for one match is swallowed so the remaining old links are
                        // still processed.
                        ss.replace(um.start()-adjustSpace, um.end()-adjustSpace, userID);

                        int color = context.getResources().getColor(BUBBLE_COLOR);
                        ss.setSpan(new ForegroundColorSpan(color),
                                um.start()-adjustSpace, um.end()-adjustSpaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }catch(Exception e){

                    }
                }
            } catch (Exception e) {
                L.p("autoLink Old User Link 에러  : " + e);
            }


            Matcher m;
            // URL and hashtag matching run on the rewritten text, so their offsets fit ss
            // directly.
            m = URL_PATTERN.matcher(ss.toString());
            while (m.find()) {
                String saveFormatLink = m.group();
                int color = context.getResources().getColor(URL_COLOR);
                // A resolved color of 0 skips coloring only; the click span is still considered.
                if (color != 0)
                    ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (urlClickable && hotwordClickListener != null) {
                    // Passing false keeps the URL's underline; the span carries the matched text
                    // for onLinkClicked.
                    HotwordClickableSpan cSpan = new HotwordClickableSpan(false,
                            HotwordClickableSpan.SpanType.URL, saveFormatLink, hotwordClickListener);
                    ss.setSpan(cSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            try {
                m = HASHTAG_PATTERN.matcher(ss.toString());
                while (m.find()) {
                    String saveFormatLink = m.group();
                    int color = context.getResources().getColor(HASHTAG_COLOR);
                    if (color != 0)
                        ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 핫태그는 클릭하면 바로 이동하게(LinkMovementMethod 기본 속성)
                    view.setHighlightColor(Color.TRANSPARENT);

                    if (hotwordClickListener != null) {
                        // Hashtag spans drop the underline and pass the "#"-prefixed match to
                        // onHashTagClicked.
                        HotwordClickableSpan cSpan = new HotwordClickableSpan(true,
                                HotwordClickableSpan.SpanType.HASHTAG, saveFormatLink, hotwordClickListener);
                        ss.setSpan(cSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                L.p("autoLink HashTag 에러  : " + e);
            }

            // Mention offsets come from the span list, not the text: PlainText lengths are summed,
            // and each Mention occupies "@" plus its userName. For spans [PlainText "hi ", Mention
            // "kim"], the mention covers 3..7. They line up with ss only when ss equals the spans
            // joined in order.
            int sPos = 0;
            int ePos;
            try {
                // Span objects of other types neither advance sPos nor get styled; an out-of-range
                // offset throws, and the catch stops the remaining mentions.
                for (Object span : contentMentionedText.spans) {
                    if (span instanceof PlainText) {
                        PlainText plainText = (PlainText) span;
                        sPos += plainText.text.length();
                    } else if (span instanceof Mention) {
                        Mention mention = (Mention) span;
                        String userName;
                        userName = "@" + mention.userName;
                        ePos = userName.length();
                        ePos += sPos;
                        int color = context.getResources().getColor(MENTION_COLOR);
                        if (color != 0)
                            ss.setSpan(new ForegroundColorSpan(color), sPos, ePos,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (hotwordClickListener != null) {
                            HotwordClickableSpan cSpan = new HotwordClickableSpan(true,
                                    HotwordClickableSpan.SpanType.USER_MENTION, mention, hotwordClickListener);
                            ss.setSpan(cSpan, sPos, ePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        sPos += userName.length();
                    }
                }
            } catch (Exception e) {
                L.p("autoLink Mention 에러  : " + e);
            }

            // Spans are all attached before setText so the view renders them together.
            view.setText(ss);

            MovementMethod movementMethod = null;
            // With a general listener, taps outside links reach it; otherwise the standard link
            // handling is used so the spans are clickable.
            if (generalClickListener != null) {
                movementMethod = new SensibleLinkMovementMethod(generalClickListener);
            } else {
                movementMethod = LinkMovementMethod.getInstance();
            }
            view.setMovementMethod(movementMethod);
        }
    }

    public static String removeOldLink(Context context, String text) {
        // Returns null, not the input, when context is null or the text is empty.
        if(context == null || StringUtil.isEmpty(text)){
            return null;
        }
        Matcher um = OLD_USER_LINK_PATTERN.matcher(text);

        int count = -1;
        StringBuilder sb = new StringBuilder(text);
        // Applies the same shift of 3 per earlier replacement as autoLink, without coloring, so
        // ":[a]x:[b]" becomes "ax b" minus the space, i.e. "axb".
        while (um.find()) {

            String userID = um.group(1);
            count++;
            int adjustSpace = bubbleExtraSpace * count;
            try{
                sb.replace(um.start()- adjustSpace, um.end()- adjustSpace, userID);

            }catch(Exception e){

            }
        }
        return sb.toString();

    }

    /**
     * Turns span clicks into activity launches from the stored activity.
     */
    public static class HotwordClickListener {

        private FandomBaseActivity activity;

        public HotwordClickListener(FandomBaseActivity activity) {
            this.activity = activity;
        }


        public void onHashTagClicked(String text) {
            // Removes every '#' and trims, so "#tag " opens the hashtag page for "tag".
            HashTagActivity.startActivity(activity, text.replace("#", "").trim(), 0);
        }

        public void onUserMentionClicked(Mention mention) {
            UserPageActivity.startUserPage(activity, mention.userID, mention.userImg, mention.userName, false, ""+mention.artistID);
        }

        public void onLinkClicked(String text) {
            WebViewActivity.startActivity(activity,text, true);
        }
    }

    /**
     * data is a String for URL and HASHTAG spans and a Mention for USER_MENTION; a mismatched pair
     * would fail the cast in onClick.
     */
    static class HotwordClickableSpan extends ClickableSpan {
        private boolean isRemoveUnderline = false;

        public static class SpanType {
            public static final int URL = 1;
            public static final int HASHTAG = 2;
            public static final int USER_MENTION = 4;
        }

        private int type;
        private Object data;
        private HotwordClickListener listener;

        public HotwordClickableSpan(boolean isRemoveUnderline, int type, Object data, HotwordClickListener listener) {
            this.isRemoveUnderline = isRemoveUnderline;
            this.type = type;
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // An unknown type does nothing on click.
            switch (type) {
                case SpanType.URL:
                    listener.onLinkClicked((String) data);
                    break;
                case SpanType.HASHTAG:
                    listener.onHashTagClicked((String) data);
                    break;
                case SpanType.USER_MENTION:
                    listener.onUserMentionClicked((Mention) data);
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super isn't called, so the base class's link color isn't applied here; the visible
            // color comes from the ForegroundColorSpan set alongside.
            if (isRemoveUnderline) {
                ds.setUnderlineText(false);
            }
        }
    }

    public static interface GeneralClickListener {
        public void onGeneralClicked();
    }

    /**
     * Adds a "tap outside links" callback while keeping normal link clicks, since every event is
     * still passed to LinkMovementMethod.
     */
    static class SensibleLinkMovementMethod extends LinkMovementMethod {

        private GeneralClickListener listener;

        public SensibleLinkMovementMethod(GeneralClickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // get the click action
            int action = event.getAction();

            // Only the finger-up event is examined, so a tap triggers the general callback at most
            // once.
            if (action == MotionEvent.ACTION_UP) {
                // we have the click action. do general click handling stuff here.

                // calculate click location and map to text-relative coordinates
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                // map the click to the offset in the text
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // find any clickable spans that were clicked on
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length == 0) {
                    // no specific click action so do the general stuff now
                    if (listener != null) listener.onGeneralClicked();
                }
            }

            // we have not consumed the event so pass on to super class
            super.onTouchEvent(widget, buffer, event);

            // return false to ensure that any parent class will always receive the click
            return false;
        }

    }
}
