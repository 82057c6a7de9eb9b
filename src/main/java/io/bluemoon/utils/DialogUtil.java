/*
 * Shows toasts, one shared progress dialog, and fragment-based message, yes/no and report dialogs.
 * A lazily created singleton holds a main-looper Handler and the current ProgressDialog, and
 * runOnMain either runs work at once on the main thread or posts it there. showProgressDialog
 * dismisses any previous dialog before creating the next, so only one progress dialog is
 * referenced at a time, and dismissProgressDialog clears it. Fragment dialogs are added through
 * the activity's support FragmentManager with commitAllowingStateLoss, and are skipped when
 * ActivityUtil reports the activity destroyed.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.dialog.AdapDlgReport;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;

/**
 * Toasts, the one progress dialog of the app, and the common dialogs. Everything that touches a
 * view runs on the main thread.
 */
public class DialogUtil {
    /**
     * Created by the first getInstance call and shared by every caller, so the progressDialog
     * field is app-wide.
     */
    private static DialogUtil instance;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posted
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The dialog now shown, or null; it is only read and written inside runOnMain work, that is on
     * the main thread.
     */
    private ProgressDialog progressDialog;

    /**
     * onYesClicked receives the chosen item; showReportDialog in this class never calls
     * onNoClicked.
     */
    public interface ReportDialogListener<T> {
        void onYesClicked(T item);

        void onNoClicked();
    }

    /**
     * synchronized so that two threads calling at once cannot create two instances, each with its
     * own progressDialog.
     */
    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * On the main thread the work runs synchronously, so callers there see its effect at once;
     * from other threads it is queued and happens later.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    public void showToast(Context context, int strId) {
        // A null context is dropped before getString, which would otherwise throw.
        if (context != null) showToast(context, context.getString(strId));
    }

    public void showToast(final Context context, final String text) {
        if (context == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding an activity that may finish
                // before the toast disappears.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(Context context, int strId) {
        // The two-argument form always makes the dialog cancelable.
        showProgressDialog(context, strId, true);
    }

    /** Shows the app's progress dialog with the message, replacing one already shown. */
    public void showProgressDialog(final Context context, final int strId, final boolean cancelable) {
        // Checked on the calling thread before posting, because a destroyed activity cannot host a
        // new dialog window.
        if (context == null || (context instanceof Activity && ActivityUtil.isDestroyed((Activity) context))) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The old dialog is dismissed first so it is not left on screen with no reference
                // to close it by.
                dismissNow();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(strId));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        // Posted like a show, so from a background thread it runs after work already queued; a
        // show queued earlier is dismissed, not left open.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    /**
     * Only called from runnables passed to runOnMain, so it runs on the main thread.
     */
    private void dismissNow() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with the activity
            }
            // Cleared even when dismiss threw, so the next show or dismiss does not touch the dead
            // dialog again.
            progressDialog = null;
        }
    }

    /** A horizontal progress bar dialog (0 to 100), not yet shown. */
    public ProgressDialog getProgressBarDialog(Context context, int strId) {
        // Not routed through runOnMain; the caller must create and show it on the main thread and
        // feed setProgress values from 0 to 100.
        ProgressDialog dlg = new ProgressDialog(context);
        dlg.setMessage(context.getString(strId));
        dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dlg.setIndeterminate(false);
        dlg.setMax(100);
        dlg.setCancelable(true);
        return dlg;
    }

    public void showSingleDialog(FragmentActivity activity, int titleId, int bodyId, boolean isCancelAble, Fm_Dlg_Default.DlgSingleListener listener) {
        // The body resource is resolved to text and shown as plain text, not HTML.
        showSingleDialog(activity, titleId, activity.getString(bodyId), false, isCancelAble, listener);
    }

    public void showSingleDialog(FragmentActivity activity, int titleId, String body, boolean isHtmlBody, boolean isCancelAble, Fm_Dlg_Default.DlgSingleListener listener) {
        show(activity, Fm_Dlg_Default.newInstance(titleId, body, isHtmlBody, isCancelAble, Fm_Dlg_Default.ShowButton.Single), listener);
    }

    public void showYesNoDialog(FragmentActivity activity, int titleId, String body, boolean isHtmlBody, Fm_Dlg_Default.DlgYesNoListener listener) {
        // Yes/no dialogs are always cancelable; the listener is passed on as a DlgSingleListener,
        // which the language allows only because DlgYesNoListener is a subtype of it.
        show(activity, Fm_Dlg_Default.newInstance(titleId, body, isHtmlBody, true, Fm_Dlg_Default.ShowButton.Double), listener);
    }

    public void showErrorDialog(FragmentActivity activity, int strId) {
        // Title 0, cancelable, and no listener.
        showSingleDialog(activity, 0, strId, true, null);
    }

    private void show(FragmentActivity activity, Fm_Dlg_Default dlg, Fm_Dlg_Default.DlgSingleListener listener) {
        if (ActivityUtil.isDestroyed(activity)) return;
        dlg.setOnClickListener(listener);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit() would throw; the class name serves as the fragment tag.
        activity.getSupportFragmentManager().beginTransaction()
                .add(dlg, Fm_Dlg_Default.class.getName()).commitAllowingStateLoss();
    }

    public Dialog showCustomDialog(Context context, View view) {
        // Not cancelable by default.
        return showCustomDialog(context, view, false);
    }

    /** A plain dialog holding view, already shown. */
    public Dialog showCustomDialog(Context context, View view, boolean isCancelAble) {
        Dialog dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, and setContentView would fail for a view still attached
        // elsewhere, such as one reused from an earlier dialog.
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        dlg.setContentView(view);
        dlg.setCancelable(isCancelAble);
        dlg.show();
        // Returned already shown so the caller can dismiss it.
        return dlg;
    }

    /** Warns that sharing a schedule needs a newer Android (before 4.1). */
    public void showLowOsVersionWarning(Activity activity) {
        // JELLY_BEAN is API 16 (Android 4.1); on that level and above nothing is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            showToast(activity, R.string.lowOsVersionWarning);
        }
    }

    /** The report reasons; tapping one reports with it. */
    public void showReportDialog(FragmentActivity activity, final ReportDialogListener<ReportDTO.ReportType> listener) {
        if (ActivityUtil.isDestroyed(activity)) return;
        final AdapDlgReport adapter = new AdapDlgReport(activity);
        Fm_Dlg_Listview dlg = new Fm_Dlg_Listview.Builder(activity, R.string.report)
                .setAdapter(adapter)
                .setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
                    @Override
                    public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment dialog) {
                        // Dismissed before the listener runs, so the dialog closes even when
                        // listener is null.
                        dialog.dismiss();
                        // The tapped position is turned into a ReportType through the adapter.
                        if (listener != null) listener.onYesClicked(adapter.getItem(position));
                    }
                })
                .build();
        activity.getSupportFragmentManager().beginTransaction()
                .add(dlg, Fm_Dlg_Listview.class.getName()).commitAllowingStateLoss();
    }
}
