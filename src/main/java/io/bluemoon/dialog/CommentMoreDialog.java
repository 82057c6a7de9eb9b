/*
 * Builds the "more" menu for a comment. For another user's comment it offers a block-user row and
 * a report row. For the user's own comment it skips the menu and goes straight to the delete
 * confirmation. The report row closes the menu and opens the report-reason dialog, and confirming
 * a reason passes one report for the comment to InsertReport, but only if the user passes the
 * logon check.
 */
package io.bluemoon.dialog;

import android.view.View;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.helper.InsertReport;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class CommentMoreDialog extends MessageCommonDialog {

    // 타인의 댓글 더보기
    public static void showComment(final FandomBaseActivity activity,
                                     final CommentDTO commentDTO, final RedrawManager redrawManager,
                                   final PostMoreDialogListener postMoreDialogListener) {

        ArrayList<View> arrViews = new ArrayList<>();

        // Row order here is display order: block first, then report. The rows are shown together
        // with getUserName(commentDTO).
        arrViews.add(getBlockUserButton(activity, commentDTO, redrawManager, postMoreDialogListener));
        arrViews.add(getReportCommentButton(activity, commentDTO));

        show(activity, getUserName(commentDTO), arrViews);
    }

    // 나(my)의 댓글 더보기
    public static void showMyComment(final FandomBaseActivity activity,
                                      MessageBaseDTO messageBaseDTO, final MoreDialogBase.DeleteListener deleteListener) {

        // Own comments get no menu rows. The delete confirmation is the whole interaction, and
        // deleteListener is handed through to it.
        showDeleteConfirmDialog(activity, messageBaseDTO, deleteListener);
    }

    private static View getReportCommentButton(final FandomBaseActivity activity,
                                               final CommentDTO commentDTO) {

        return BaseMoreButtons.getReportButton(activity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report dialog is requested first, and only then does the static dismiss
                // close the more menu.
                showReportCommentDialog(activity, commentDTO);
                dismiss();
            }
        });
    }

    /* 댓글 신고하기 다이얼로그 호출 */
    private static void showReportCommentDialog(final FandomBaseActivity activity, final CommentDTO commentDTO) {
        DialogUtil.getInstance().showReportDialog(activity, new DialogUtil.ReportDialogListener<ReportDTO.ReportType>() {

            @Override
            public void onYesClicked(ReportDTO.ReportType item) {
                // logonCheck gates the report. When it returns false nothing is sent, so reporting
                // requires a logged-in user.
                if (MainUserCtrl.getInstance().logonCheck(activity)) {

                    // The report target follows the comment's message type. Any other type falls
                    // back to the generic COMMENT target. Every branch reports the chosen reason,
                    // the comment's commentID and the author's userID.
                    if (commentDTO.messageType == CommentDTO.MessageType.Picture.value) {
                        // Integer.parseInt needs getArtistID to hold a decimal integer string.
                        // Otherwise it throws NumberFormatException and no report is sent. Every
                        // branch passes the same null second argument.
                        InsertReport.insertReport(activity, null, Integer.parseInt(activity.getArtistID()),
                                ReportDTO.ReportTarget.IMAGE_COMMENT.value, item.value,
                                commentDTO.commentID, commentDTO.userID);
                    } else if (commentDTO.messageType == CommentDTO.MessageType.Support.value) {
                        InsertReport.insertReport(activity, null, Integer.parseInt(activity.getArtistID()),
                                ReportDTO.ReportTarget.SUPPORT_COMMENT.value, item.value,
                                commentDTO.commentID, commentDTO.userID);
                    } else if (commentDTO.messageType == CommentDTO.MessageType.Talk.value) {
                        InsertReport.insertReport(activity, null, Integer.parseInt(activity.getArtistID()),
                                ReportDTO.ReportTarget.TALK_COMMENT.value, item.value,
                                commentDTO.commentID, commentDTO.userID);
                    } else {
                        InsertReport.insertReport(activity, null, Integer.parseInt(activity.getArtistID()),
                                ReportDTO.ReportTarget.COMMENT.value, item.value,
                                commentDTO.commentID, commentDTO.userID);
                    }
                }
            }

            // Cancelling the reason dialog sends nothing.
            @Override
            public void onNoClicked() {
            }

        });
    }
}
