/*
 * Drives DialogUtil's yes/no and report dialogs on a Robolectric FragmentActivity, finding each
 * fragment by its class name used as the tag. Each test clicks a button or a list row, then checks
 * the listener call recorded in calls and that the dialog is gone.
 */
package io.bluemoon.utils;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The yes/no dialog and the report reasons, through the app's own dialog fragments. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    /**
     * setup() takes the activity to resumed so it can commit fragment transactions; JUnit makes a
     * new test instance per method, so each test gets a fresh activity and call list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Listener calls in order, so toString gives e.g. "[no]".
     */
    private final ArrayList<String> calls = new ArrayList<>();

    /**
     * Commits pending transactions and runs queued main-looper work before the lookup, so a dialog
     * just shown or just dismissed is seen; the result is null once the fragment is removed.
     */
    private <T> T shown(Class<T> type) {
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Test
    public void yesNoDialogShowsTheBodyAndAnswersNoThenCloses() {
        DialogUtil.getInstance().showYesNoDialog(activity, R.string.report, "Really?", false, new Fm_Dlg_Default.DlgYesNoListener() {
            public void OnClick_Yes(Fm_Dlg_Default dialog) { calls.add("yes"); }
            public void OnClick_No(Fm_Dlg_Default dialog) { calls.add("no"); }
        });
        Fm_Dlg_Default dlg = shown(Fm_Dlg_Default.class);
        assertEquals("Really?", ((TextView) dlg.getView().findViewById(R.id.tvBody)).getText().toString());
        // Clicking No should call only OnClick_No and then dismiss, which the null lookup
        // confirms.
        dlg.getView().findViewById(R.id.butNo).performClick();
        assertEquals("[no]", calls.toString());
        assertNull(shown(Fm_Dlg_Default.class));
    }

    @Test
    public void reportDialogReportsTheReasonTapped() {
        DialogUtil.getInstance().showReportDialog(activity, new DialogUtil.ReportDialogListener<ReportDTO.ReportType>() {
            public void onYesClicked(ReportDTO.ReportType item) { calls.add(item.name()); }
            public void onNoClicked() { calls.add("no"); }
        });
        ListView lv = shown(Fm_Dlg_Listview.class).getListView();
        // Five report reasons are expected in the list.
        assertEquals(5, lv.getAdapter().getCount());
        // Position 1, the second row, is expected to report IMAGE_EROTIC and close the list
        // dialog.
        lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
        assertEquals("[IMAGE_EROTIC]", calls.toString());
        assertNull(shown(Fm_Dlg_Listview.class));
    }
}
