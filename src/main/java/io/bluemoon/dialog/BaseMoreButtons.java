/*
 * Static factories for rows of the "more" menu. Each row is built by MoreDialogBase.getItemView
 * from a title resource, an optional description and the caller's click listener.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;

public class BaseMoreButtons {

	public static View getReportButton(final Context context, View.OnClickListener onClickListener) {
		final String reportDesc = context.getString(R.string.reportDesc);
		return MoreDialogBase.getItemView(R.string.report, reportDesc, onClickListener);
	}
	
	public static View getBlockUserButton(FandomBaseActivity activity, String userName, View.OnClickListener onClickListener) {
		// The guide string resource is formatted with userName as its format argument.
		final String hidePostGuide = activity.getString(R.string.hidePostGuide, userName);
		return MoreDialogBase.getItemView(R.string.hidePost, hidePostGuide, onClickListener);
	}

	// 수정
	public static View getEditButton(View.OnClickListener onClickListener) {
		// The edit and delete rows carry only a title, with no description.
		return MoreDialogBase.getItemView(R.string.edit_do, onClickListener);
	}

	// 삭제
	public static View getDeleteButton(View.OnClickListener onClickListener) {
		return MoreDialogBase.getItemView(R.string.delete, onClickListener);
	}
}
