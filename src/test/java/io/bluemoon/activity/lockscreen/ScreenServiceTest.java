/*
 * Drives the lock screen end to end under Robolectric. The first test stores two star lines, a
 * name, a gender and the active flag. It then sends a boot broadcast, creates the ScreenService
 * that the boot starts, and expects a screen-off broadcast to start LockScreenActivity. A pivot
 * drag onto the unlock target should then finish that activity. The second test drops the pivot
 * onto the menu target and taps rows of the list dialog it opens, checking the screen each row
 * starts. Both tests reach the lock screen's targets through dragPivotOnto, which sends touch
 * events built by touch.
 */
package io.bluemoon.activity.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.LoginActivity;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenServiceTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * Builds one star line for the lock screen's message; only id, target and comment vary, and
     * the language is fixed to "en".
     */
    private static LsStarCommentDTO line(long id, int target, String comment) {
        LsStarCommentDTO dto = new LsStarCommentDTO();
        dto.starCommentID = id;
        dto.end = 24;
        dto.target = target;
        dto.comment = comment;
        dto.languageCode = "en";
        return dto;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event is recycled after
        // dispatch because obtain takes it from the shared pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the lock screen's pivot onto the target and lets go there. */
    private static void dragPivotOnto(LockScreenActivity lock, int destId) {
        View pivot = lock.findViewById(R.id.ivLsPivot);
        View dest = lock.findViewById(destId);
        int[] p = new int[2];
        pivot.getLocationOnScreen(p);
        // Presses two pixels inside the pivot's top-left corner, so the down event lands on the
        // pivot itself.
        touch(pivot, MotionEvent.ACTION_DOWN, p[0] + 2, p[1] + 2);
        // The drop targets are expected to become visible once the pivot is pressed, so this check
        // fails before any move if the press was not taken.
        assertEquals(View.VISIBLE, dest.getVisibility());
        int[] d = new int[2];
        dest.getLocationOnScreen(d);
        // Centre of the destination in screen coordinates; for example, a target at (100, 400)
        // that is 80 by 60 gives (140, 430).
        float x = d[0] + dest.getWidth() / 2f, y = d[1] + dest.getHeight() / 2f;
        touch(pivot, MotionEvent.ACTION_MOVE, x, y);
        touch(pivot, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void afterABootScreenOffShowsTheLockScreenAndDraggingThePivotOntoUnlockClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<LsStarCommentDTO> lines = new ArrayList<>();
        lines.add(line(1, 1, "Hey boys"));
        lines.add(line(2, 2, "Sleep well, {name}"));
        DBHandler.getInstance().setLsStarCommentList(lines);
        LockScreenHelper.setMyGender(app, false);
        LockScreenHelper.setMyName(app, "Mina");
        LockScreenHelper.setActive(app, true);

        // The service start is expected to come from the boot broadcast, which needs the active
        // flag set above.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service's intent, so the service is built and created
        // from that same intent to run its onCreate.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ScreenService.class, service).create();
        // Screen off is sent only after the service exists, because the test expects the created
        // service to be what starts the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        // setup runs create, start and resume; the idle afterwards runs whatever the activity
        // posted to the main looper before the text is read.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With gender false the assertion expects the target-2 line, with {name} replaced by the
        // name stored through setMyName.
        assertEquals("Sleep well, Mina", ((TextView) lock.findViewById(R.id.tvMessage)).getText().toString());
        dragPivotOnto(lock, R.id.ivDestUnlock);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theMenuRowsOpenTheWriteScreenOnceLoggedInAndThePhotoAndScheduleTabs() throws Exception {
        // Shout out (row 0) opens the login screen while logged out, and the write screen once logged in.
        Class<?>[] screens = {LoginActivity.class, AddMessageActivity.class, EachStarActivity.class, EachStarActivity.class};
        TabType[] tabs = {null, null, TabType.PHOTO, TabType.SCHEDULE};
        // Logging out first makes row 0 lead to the login screen at step 0.
        MainUserCtrl.getInstance().logout();
        for (int step = 0; step < screens.length; step++) {
            // Maps the four steps to rows 0, 0, 1 and 2, so row 0 is tapped twice: once logged out
            // (step 0) and once after the sign-up at step 1.
            int row = Math.max(0, step - 1);
            // Signs up before that step's lock screen is built, so row 0 now opens the write
            // screen instead of the login screen.
            if (step == 1) TabTestSupport.signUp(Robolectric.buildActivity(Activity.class).setup().get(), "Mina");
            LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
            dragPivotOnto(lock, R.id.ivDestMenu);
            // The list dialog that the drop onto the menu target is expected to show.
            ListView menu = TabTestSupport.dialog(lock, Fm_Dlg_Listview.class).getListView();
            menu.performItemClick(null, row, menu.getItemIdAtPosition(row));
            // getNextStartedActivity consumes the recorded intent, so each step reads only the
            // start caused by its own tap.
            Intent started = shadowOf(lock).getNextStartedActivity();
            assertEquals(screens[step].getName(), started.getComponent().getClassName());
            // The login screen is only checked by class; it is not built.
            if (step == 0) continue;
            Activity place = Robolectric.buildActivity((Class<? extends Activity>) screens[step], started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (tabs[step] != null) {
                EachStarActivity main = (EachStarActivity) place;
                // For the photo and schedule rows, the star screen's pager must rest on the
                // position that TabType reports for that tab.
                assertEquals(tabs[step].getTabTypePos(main), main.fm_EachStarMain.vpMain.getCurrentItem());
            }
        }
    }
}
