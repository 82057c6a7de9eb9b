package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import io.bluemoon.activity.lockscreen.LockTestSupport;
import io.bluemoon.activity.lockscreen.ScreenService;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import stubserver.StandInServer;

import static io.bluemoon.activity.lockscreen.LockTestSupport.await;
import static io.bluemoon.activity.lockscreen.LockTestSupport.lastDialogList;
import static io.bluemoon.activity.lockscreen.LockTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenFactoryActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = LockTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        InitUrlHelper.serverUrl = null;
    }

    private LockScreenFactoryActivity open(boolean isStartWithActive) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenFactoryActivity.class)
                .putExtra("IS_START_WITH_ACTIVE", isStartWithActive);
        return Robolectric.buildActivity(LockScreenFactoryActivity.class, intent).setup().get();
    }

    @Test
    public void startingActiveDownloadsStarLinesAndStartsTheServiceThenTheToggleTurnsItOff() throws Exception {
        final LockScreenFactoryActivity activity = open(true);
        await(() -> LockScreenHelper.isActive(activity));

        assertTrue(DBHandler.getInstance().getLastStarCommentID() > 0);
        assertEquals(ScreenService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.butLS_Toggle).performClick();
        assertFalse(LockScreenHelper.isActive(activity));
        assertEquals(ScreenService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void setsBackgroundStarProfileClockAndBubble() throws Exception {
        final LockScreenFactoryActivity activity = open(false);
        Fm_Main fm = (Fm_Main) activity.getFragment(Fm_Main.class);
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));

        // background: the chooser replaces the setup, takes the (cropped) picture and makes it the chosen one
        activity.findViewById(R.id.flLsBG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fm.fm_SelectBG.addImgToList(activity, Uri.fromFile(picture));
        assertNotNull(LockScreenHelper.getImgFile(activity, LockScreenImgDTO.LsImgType.BG));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLsBG).getVisibility());

        // star profile: the cropped picture is stored as a circle
        fm.saveStarProfile(Uri.fromFile(picture));
        await(() -> LockScreenHelper.getStarProfileImgFile(activity) != null);

        // clock: next position, then the third font
        activity.findViewById(R.id.flTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(lastDialogList(activity), R.string.clockPosition);
        assertEquals(1, LockScreenHelper.getClockLocation(activity));
        tapRow(lastDialogList(activity), R.string.clockStyle);
        lastDialogList(activity).performItemClick(null, 2, 2);
        assertEquals(2, LockScreenHelper.getClockFontPos(activity));

        // bubble: switched off, then the talk style
        activity.findViewById(R.id.flMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(lastDialogList(activity), R.string.showBubble);
        assertFalse(LockScreenHelper.getShowBubble(activity));
        tapRow(lastDialogList(activity), R.string.bubbleStyle);
        tapRow(lastDialogList(activity), R.string.msgStyleTalk);
        assertEquals(1, LockScreenHelper.getBubbleStylePos(activity));
        assertEquals(R.string.msgStyleTalk, LockScreenHelper.getBubbleStyle(activity));
    }
}
