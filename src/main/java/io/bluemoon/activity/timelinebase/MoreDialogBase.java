package io.bluemoon.activity.timelinebase;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The "more" menu of a post or comment: a title over a column of rows, one dialog at a time.
 * Rows are built before the dialog is shown, with the screen that last came to the front
 * (attach), which TimeLineBaseActivity and show() keep up to date.
 */
public class MoreDialogBase {

    public interface DeleteListener {
        void onDelete();
    }

    public interface BlockUserListener {
        void onBlockuserButtonClicked();
    }

    private static WeakReference<Context> contextRef = new WeakReference<>(null);
    private static Dialog dialog;

    public static void attach(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static View getItemView(int strId, View.OnClickListener onClickListener) {
        return getItemView(strId, null, onClickListener);
    }

    /** A row with its label and, when desc is given, a smaller explanation under it. */
    public static View getItemView(int strId, String desc, View.OnClickListener onClickListener) {
        View v = LayoutInflater.from(contextRef.get()).inflate(R.layout.listitem_dlg_text_with_subtext, null);
        ((TextView) v.findViewById(R.id.tvText)).setText(strId);
        TextView tvSubText = (TextView) v.findViewById(R.id.tvSubText);
        tvSubText.setText(desc);
        tvSubText.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        v.setOnClickListener(onClickListener);
        return v;
    }

    public static void show(Context context, String title, ArrayList<View> arrViews) {
        attach(context);
        dismiss();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_more, null);
        ((TextView) root.findViewById(R.id.tvTitle)).setText(title);
        LinearLayout llItems = (LinearLayout) root.findViewById(R.id.llItems);
        for (View v : arrViews) {
            llItems.addView(v);
        }
        dialog = DialogUtil.getInstance().showCustomDialog(context, root, true);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
