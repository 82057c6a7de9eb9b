/*
 * Opens yes/no confirmations through DialogUtil. For delete, the Yes branch chooses the server
 * address by the DTO's runtime type, sends the request, and then either tells the listener or
 * shows the connectFail toast. The block-user confirmation only shows the dialog and leaves both
 * answers to the caller's listener.
 */
package io.bluemoon.dialog;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

/**
 * Confirmations shared by the post and comment menus.
 */
public abstract class MoreCommonDialog extends MoreDialogBase {

    /** On Yes the post or comment is deleted on the server; deleteListener hears of success. */
    public static void showDeleteConfirmDialog(final FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO, final DeleteListener deleteListener) {
        // The inherited dismiss() runs before the confirmation is shown.
        dismiss();
        DialogUtil.getInstance().showYesNoDialog(activity, R.string.delete, activity.getString(R.string.deleteConfirm), false, new Fm_Dlg_Default.DlgYesNoListener() {
            @Override
            public void OnClick_Yes(Fm_Dlg_Default dlg) {
                String url;
                // Anything that is not a CommentDTO is cast to MessageDTO, so callers must pass
                // one of those two types.
                if (messageBaseDTO instanceof CommentDTO) {
                    url = InitUrlHelper.deleteComment(activity.getArtistID(), (CommentDTO) messageBaseDTO);
                } else {
                    url = InitUrlHelper.deleteMessage(activity.getArtistID(), ((MessageDTO) messageBaseDTO).messageID);
                }
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        if (RequestDataHelper.isSuccess(result)) {
                            // deleteListener may be null; the delete still goes through, but no
                            // one is told.
                            if (deleteListener != null) deleteListener.onDelete();
                        } else {
                            DialogUtil.getInstance().showToast(activity, R.string.connectFail);
                        }
                    }
                });
            }

            // No sends nothing to the server.
            @Override
            public void OnClick_No(Fm_Dlg_Default dlg) {
            }
        });
    }

    /**
     * The title is hidePost; the caller's listener decides what Yes does.
     */
    public static void showBlockUserConfirmDialog(FandomBaseActivity activity, Fm_Dlg_Default.DlgYesNoListener listener) {
        DialogUtil.getInstance().showYesNoDialog(activity, R.string.hidePost, activity.getString(R.string.blockUserConfirm), false, listener);
    }
}
