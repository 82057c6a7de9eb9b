package io.bluemoon.dialog;

import io.bluemoon.activity.timelinebase.MoreDialogBase;

/**
 * What the post menu reports back; each screen overrides only what it uses.
 */
public abstract class PostMoreDialogListener implements MoreDialogBase.BlockUserListener, MoreDialogBase.DeleteListener {

    @Override
    public void onDelete() {
    }

    public void onEditButtonClicked() {
    }

    /** -1 when the post's alarms were muted, 0 when turned back on. */
    public void onAlarmStatusChanged(int status) {
    }

    @Override
    public void onBlockuserButtonClicked() {
    }
}
