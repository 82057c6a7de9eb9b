/*
 * Helpers for the "more" dialogs on messages. The block-user button opens a yes/no confirmation.
 * On yes, it blocks the message's author, asks the optional redraw manager to refresh and notifies
 * the optional listener. getUserName supplies the name shown on the button.
 */
package io.bluemoon.dialog;

import android.view.View;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.StringUtil;

public abstract class MessageCommonDialog extends MoreCommonDialog{

	/**
	 * dismiss() is called right after the confirmation opens, without waiting for the answer.
	 */
	protected static View getBlockUserButton(final FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO, final RedrawManager redrawManager, final MoreDialogBase.BlockUserListener listener) {
		return BaseMoreButtons.getBlockUserButton(activity, getUserName(messageBaseDTO), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBlockUserConfirmDialog(activity, new Fm_Dlg_Default.DlgYesNoListener() {
					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						CommonUtil.userBlock(activity, messageBaseDTO.userID, messageBaseDTO.userName);

						// redrawManager and listener are optional; when null, the step is skipped.
						if(redrawManager != null)
							redrawManager.notifyAllDataSetChanged(messageBaseDTO);

						if(listener != null)
							listener.onBlockuserButtonClicked();

					}

					@Override
					public void OnClick_No(Fm_Dlg_Default dlg) {

					}
				});
				dismiss();
			}
		});
	}

	/**
	 * Never returns null: a null or empty userName gives "".
	 */
	protected static String getUserName(MessageBaseDTO messageBaseDTO){
		String userName = "";
		if (!StringUtil.isEmpty(messageBaseDTO.userName)) {
			userName = messageBaseDTO.userName;
		}
		return userName;
	}
}
