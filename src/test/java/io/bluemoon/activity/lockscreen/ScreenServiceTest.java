package io.bluemoon.activity.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LsStarCommentDTO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenServiceTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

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
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void screenOffShowsTheLockScreenAndDraggingThePivotOntoUnlockClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<LsStarCommentDTO> lines = new ArrayList<>();
        lines.add(line(1, 1, "Hey boys"));
        lines.add(line(2, 2, "Sleep well, {name}"));
        DBHandler.getInstance().setLsStarCommentList(lines);
        LockScreenHelper.setMyGender(app, false);
        LockScreenHelper.setMyName(app, "Mina");

        Robolectric.buildService(ScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sleep well, Mina", ((TextView) lock.findViewById(R.id.tvMessage)).getText().toString());

        View pivot = lock.findViewById(R.id.ivLsPivot);
        View unlock = lock.findViewById(R.id.ivDestUnlock);
        int[] p = new int[2];
        pivot.getLocationOnScreen(p);
        touch(pivot, MotionEvent.ACTION_DOWN, p[0] + 2, p[1] + 2);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        int[] d = new int[2];
        unlock.getLocationOnScreen(d);
        float x = d[0] + unlock.getWidth() / 2f, y = d[1] + unlock.getHeight() / 2f;
        touch(pivot, MotionEvent.ACTION_MOVE, x, y);
        assertFalse(lock.isFinishing());
        touch(pivot, MotionEvent.ACTION_UP, x, y);
        assertTrue(lock.isFinishing());
    }
}
