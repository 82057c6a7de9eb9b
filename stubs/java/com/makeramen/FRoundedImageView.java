/*
 * Keeps one foreground drawable in step with the view: setForeground moves the drawable callback
 * onto it and sizes it, size and state changes update it, and onDraw paints it over the rounded
 * image.
 */
package com.makeramen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Stand-in for FRoundedImageView (not in roundedimageview 1.5.0, not served): a small working
 * replacement. A RoundedImageView (oval unless told otherwise) that draws a foreground drawable,
 * sized to the view and following its pressed/focused state, over the rounded image.
 */
public class FRoundedImageView extends RoundedImageView {

    private Drawable foreground;

    public FRoundedImageView(Context context) {
        super(context);
        setOval(true);
    }

    public FRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    public FRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground == drawable) return;
        if (foreground != null) {
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }
        foreground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) drawable.setState(getDrawableState());
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) foreground.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foreground != null) foreground.draw(canvas);
    }
}
