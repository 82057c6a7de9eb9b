package com.nhaarman.supertooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SuperToolTips' ToolTipView (not served): a small working replacement. A dark box
 * with the tip's title (bold) and description in white, placed under its target and centred on it
 * within the layer; a tap calls the listener; remove() takes it off the layer.
 */
public class ToolTipView extends LinearLayout {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final View target;
    private OnToolTipViewClickedListener listener;

    ToolTipView(Context context, ToolTip toolTip, View target) {
        super(context);
        this.target = target;
        setOrientation(VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.argb(0xEE, 0x22, 0x22, 0x22));

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        if (toolTip.getTitleResId() != 0) tvTitle.setText(toolTip.getTitleResId());
        addView(tvTitle);

        TextView tvDesc = new TextView(context);
        tvDesc.setTextColor(Color.WHITE);
        if (toolTip.getDescResId() != 0) tvDesc.setText(toolTip.getDescResId());
        addView(tvDesc);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onToolTipViewClicked(ToolTipView.this);
            }
        });
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) vto.removeOnPreDrawListener(this);
                place();
                return true;
            }
        });
    }

    /** Under the target, centred on it, kept inside the layer. */
    private void place() {
        View layer = (View) getParent();
        if (layer == null) return;
        int[] layerPos = new int[2];
        int[] targetPos = new int[2];
        layer.getLocationOnScreen(layerPos);
        target.getLocationOnScreen(targetPos);
        float x = targetPos[0] - layerPos[0] + (target.getWidth() - getWidth()) / 2f;
        float y = targetPos[1] - layerPos[1] + target.getHeight();
        x = Math.max(0, Math.min(x, layer.getWidth() - getWidth()));
        setX(x);
        setY(y);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    /**
     * The tip leaves at once; SuperToolTips' remove() first animates it out unless its ToolTip
     * turns animation off.
     */
    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }
}
