package com.nhaarman.supertooltips;

/**
 * Stand-in for SuperToolTips' ToolTip in its withTitle/withDesc form (not served): a small
 * working replacement. What a ToolTipView shows: a title and a description, as string resources.
 */
public class ToolTip {

    private int titleResId;
    private int descResId;

    public ToolTip withTitle(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public ToolTip withDesc(int descResId) {
        this.descResId = descResId;
        return this;
    }

    int getTitleResId() {
        return titleResId;
    }

    int getDescResId() {
        return descResId;
    }
}
