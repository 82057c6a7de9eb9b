/*
 * Builds each post menu as a list of button views and hands it to the inherited show with the
 * author's name as the heading. Both menus end with the alarm toggle, which reads the post's mute
 * state from the local DB when the menu is built. The toggle changes the server first and the DB
 * only after the server succeeds.
 */
package io.bluemoon.dialog;

import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

/**
 * More-menu for posts. The user's own post offers edit, delete and alarm on/off; another user's
 * post offers hiding that user and alarm on/off.
 */
public class PostMoreDialog extends MessageCommonDialog {

    // 나의 글 더보기
    public static void showMyPost(final TimeLineBaseActivity activity, final MessageDTO messageDTO,
                                  final RedrawManager redrawManager, final PostMoreDialogListener listener) {
        MoreDialogBase.attach(activity);
        ArrayList<View> arrViews = new ArrayList<>();
        arrViews.add(BaseMoreButtons.getEditButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener is called; this path calls listener
                // directly, so it must not be null.
                dismiss();
                listener.onEditButtonClicked();
            }
        }));
        arrViews.add(BaseMoreButtons.getDeleteButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is not dismissed here because showDeleteConfirmDialog calls dismiss()
                // itself; listener serves as the DeleteListener.
                showDeleteConfirmDialog(activity, messageDTO, listener);
            }
        }));
        arrViews.add(getAlarmButton(activity, messageDTO, listener));
        show(activity, getUserName(messageDTO), arrViews);
    }

    // 타인의 글 더보기
    public static void showPost(final TimeLineBaseActivity activity, final MessageDTO messageDTO,
                                final RedrawManager redrawManager, final PostMoreDialogListener listener) {
        MoreDialogBase.attach(activity);
        ArrayList<View> arrViews = new ArrayList<>();
        // Only the other-user menu uses redrawManager, through the block button; showMyPost
        // ignores its own.
        arrViews.add(getBlockUserButton(activity, messageDTO, redrawManager, listener));
        arrViews.add(getAlarmButton(activity, messageDTO, listener));
        show(activity, getUserName(messageDTO), arrViews);
    }

    /**
     * Turns the post's comment alarms off, or back on when they are off. The state is kept on the
     * server (which sends the alarms) and in the local DB (which the lists read).
     */
    private static View getAlarmButton(final TimeLineBaseActivity activity, final MessageDTO messageDTO, final PostMoreDialogListener listener) {
        // The state is read once, when the menu is built; -1 means muted, so a muted post's button
        // offers alarmOn.
        final boolean isMuted = DBHandler.getInstance().getBoardMessageAlarmDenyStatus(messageDTO.messageID) == -1;
        return MoreDialogBase.getItemView(isMuted ? R.string.alarmOn : R.string.alarmOff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The new state is the opposite of the one read: stored -1 sends 0, and any other
                // value sends -1.
                final int status = isMuted ? 0 : -1;
                RequestData.get().request(InitUrlHelper.setMessageAlarmStatus(activity.getArtistID(), messageDTO.messageID, status), new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        if (RequestDataHelper.isSuccess(result)) {
                            // The DB changes only after the server accepts, so a failed request
                            // leaves both sides unchanged; listener must be non-null here.
                            DBHandler.getInstance().setBoardMessageAlarmDenyStatus(messageDTO, status);
                            listener.onAlarmStatusChanged(status);
                        } else {
                            DialogUtil.getInstance().showToast(activity, R.string.connectFail);
                        }
                    }
                });
            }
        });
    }
}
