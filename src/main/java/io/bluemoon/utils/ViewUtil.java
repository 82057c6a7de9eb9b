package io.bluemoon.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.HashMap;

public class ViewUtil {
    /** Widths measured per list (the key given to setViewHeight), for rows bound before layout. */
    private static final HashMap<String, Integer> measuredWidths = new HashMap<>();

    public interface OnCustomGlobalLayoutListener {
        void onGlobalLayout();
    }

    /** Calls listener once, after the view's next layout. */
    public static void addOnGlobalLayoutListener(final View view, final OnCustomGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }

    /**
     * Keeps text to maxLines lines of at most maxCharsPerLine characters. A longer text is cut,
     * ends with "...", and readMore is shown; otherwise readMore is hidden.
     */
    public static String cutToSetText(TextView readMore, String text, int maxLines, int maxCharsPerLine) {
        if (text == null) text = "";
        int end = -1;
        int pos = 0;
        for (int line = 0; line < maxLines && pos >= 0; line++) {
            int nl = text.indexOf('\n', pos);
            int lineEnd = nl < 0 ? text.length() : nl;
            if (lineEnd - pos > maxCharsPerLine) {
                end = pos + maxCharsPerLine;
                break;
            }
            pos = nl < 0 ? -1 : nl + 1;
            if (line == maxLines - 1 && pos >= 0 && pos < text.length()) end = nl;
        }
        if (end < 0 || end >= text.length()) {
            readMore.setVisibility(View.GONE);
            return text;
        }
        readMore.setVisibility(View.VISIBLE);
        return text.substring(0, end) + "...";
    }

    /**
     * Gives view the height that keeps an imgWidth x imgHeight image's ratio at viewSize's width.
     * When that width is not known yet it is taken from the view once laid out, and kept under
     * key for the next rows. An image without a size gets a square.
     */
    public static void setViewHeight(Activity activity, final View view, final ViewSize viewSize, final String key,
                                     final int imgWidth, final int imgHeight) {
        if (viewSize.width <= 0 && measuredWidths.containsKey(key)) {
            viewSize.width = measuredWidths.get(key);
        }
        if (viewSize.width > 0) {
            applyHeight(view, viewSize.width, imgWidth, imgHeight);
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getWidth() <= 0) return;
                viewSize.width = view.getWidth();
                measuredWidths.put(key, viewSize.width);
                applyHeight(view, viewSize.width, imgWidth, imgHeight);
            }
        });
    }

    private static void applyHeight(View view, int width, int imgWidth, int imgHeight) {
        int height = imgWidth > 0 && imgHeight > 0 ? (int) ((long) width * imgHeight / imgWidth) : width;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Tells a user whom the managers restricted. The server's result is "devilUser", optionally
     * followed by ":" and the date the restriction ends.
     */
    public static void showDevilUserNotiToast_Unformatted(Activity activity, String result) {
        if (activity == null) return;
        String until = "";
        if (result != null) {
            int i = result.indexOf("devilUser");
            until = (i < 0 ? result : result.substring(i + "devilUser".length())).replaceFirst("^[:_|\\s]+", "").trim();
        }
        String text = StringUtil.isEmpty(until) ? activity.getString(R.string.devilUser)
                : activity.getString(R.string.devilUserUntil, until);
        DialogUtil.getInstance().showToast(activity, text);
    }

    /** Enables or disables view and everything inside it. */
    public static void setEnableAll(View view, boolean enable) {
        if (view == null) return;
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                setEnableAll(g.getChildAt(i), enable);
            }
        }
    }
}
