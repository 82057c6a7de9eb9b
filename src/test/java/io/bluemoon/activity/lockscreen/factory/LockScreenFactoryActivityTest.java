/*
 * Tests LockScreenFactoryActivity, the setup screen for the lock screen, through its views and its
 * Fm_Main fragment. The first test starts the screen with IS_START_WITH_ACTIVE set and waits until
 * LockScreenHelper reports active. It then checks that star lines were stored and ScreenService
 * was started, and that the toggle stops it. The second test sets a background, a star profile,
 * clock options and bubble options, and reads each result back from LockScreenHelper. The third
 * registers a crop activity and follows a picked image through the crop intent and back. The
 * dialog helpers at the end find the newest list dialog and tap its rows by item id.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.lockscreen.ScreenService;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.dialog.Fm_Dlg_Listview;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenFactoryActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * Builds the setup screen with its start flag in the intent; setup runs create, start and
     * resume before the activity is returned.
     */
    private LockScreenFactoryActivity open(boolean isStartWithActive) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenFactoryActivity.class)
                .putExtra("IS_START_WITH_ACTIVE", isStartWithActive);
        return Robolectric.buildActivity(LockScreenFactoryActivity.class, intent).setup().get();
    }

    @Test
    public void startingActiveDownloadsStarLinesAndStartsTheServiceThenTheToggleTurnsItOff() throws Exception {
        final LockScreenFactoryActivity activity = open(true);
        // Activation finishes asynchronously, so the test polls until the helper reports the lock
        // screen active before checking its effects.
        await(() -> LockScreenHelper.isActive(activity));

        // A positive last star comment id shows that star lines were downloaded and stored during
        // activation.
        assertTrue(DBHandler.getInstance().getLastStarCommentID() > 0);
        assertEquals(ScreenService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.butLS_Toggle).performClick();
        assertFalse(LockScreenHelper.isActive(activity));
        // Turning the toggle off must both clear the active flag and stop ScreenService.
        assertEquals(ScreenService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void setsBackgroundStarProfileClockAndBubble() throws Exception {
        final LockScreenFactoryActivity activity = open(false);
        // The fragment is fetched once and reused, as its fm_SelectBG chooser is driven directly
        // below.
        Fm_Main fm = (Fm_Main) activity.getFragment(Fm_Main.class);
        File picture = new File(activity.getCacheDir(), "picked.png");
        // A plain 20 by 20 PNG in the cache directory serves as the picked picture for both the
        // background and the star profile.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));

        // background: the chooser replaces the setup, takes the (cropped) picture and makes it the chosen one
        activity.findViewById(R.id.flLsBG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adds the picture straight to the chooser's list, without going through the picker and
        // cropper, and the test expects it to become the stored background at once.
        fm.fm_SelectBG.addImgToList(activity, Uri.fromFile(picture));
        assertNotNull(LockScreenHelper.getImgFile(activity, LockScreenImgDTO.LsImgType.BG));
        // Back leaves the background chooser for the setup view, where the preview must now be
        // shown.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLsBG).getVisibility());

        // star profile: the cropped picture is stored as a circle
        fm.saveStarProfile(Uri.fromFile(picture));
        // The circle is saved asynchronously, so the test waits until the helper returns a profile
        // file.
        await(() -> LockScreenHelper.getStarProfileImgFile(activity) != null);

        // clock: next position, then the third font
        activity.findViewById(R.id.flTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows of these dialogs carry string resource ids as their item ids, which is why tapRow
        // takes an R.string value.
        tapRow(lastDialogList(activity), R.string.clockPosition);
        assertEquals(1, LockScreenHelper.getClockLocation(activity));
        tapRow(lastDialogList(activity), R.string.clockStyle);
        // The font dialog is tapped by position: position 2 is the third font and is expected back
        // as font position 2.
        lastDialogList(activity).performItemClick(null, 2, 2);
        assertEquals(2, LockScreenHelper.getClockFontPos(activity));

        // bubble: switched off, then the talk style
        activity.findViewById(R.id.flMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the show-bubble row once is expected to switch the bubble off.
        tapRow(lastDialogList(activity), R.string.showBubble);
        assertFalse(LockScreenHelper.getShowBubble(activity));
        tapRow(lastDialogList(activity), R.string.bubbleStyle);
        tapRow(lastDialogList(activity), R.string.msgStyleTalk);
        assertEquals(1, LockScreenHelper.getBubbleStylePos(activity));
        // The chosen style is stored both as its list position and as its string resource id.
        assertEquals(R.string.msgStyleTalk, LockScreenHelper.getBubbleStyle(activity));
    }

    @Test
    public void aPickedBackgroundIsCroppedIntoTheOutputThatTheCropAppIsGranted() throws Exception {
        // the file cache keeps the context of the test that first asked for it
        ReflectionHelpers.setStaticField(FileCache.class, "instance", null);
        final LockScreenFactoryActivity activity = open(false);
        Fm_Main fm = (Fm_Main) activity.getFragment(Fm_Main.class);
        // Registers an activity that answers the crop action for image types, so the crop intent
        // started below has an app that resolves it.
        ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(crop, filter);

        activity.findViewById(R.id.flLsBG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 101 with a content Uri stands for a picked image; the test expects it to
        // start the crop intent.
        fm.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent cropping = shadowOf(activity).getNextStartedActivity();
        Uri output = cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is also placed in the ClipData, because Android applies the intent's
        // grant flags to its data and ClipData Uris, not to extras.
        assertEquals(output, cropping.getClipData().getItemAt(0).getUri());
        assertTrue((cropping.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // the crop app writes the picture through the granted output and answers OK
        OutputStream out = activity.getContentResolver().openOutputStream(output);
        // Writes a small PNG through the content resolver, as the crop app would write to the
        // granted output.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Request code 102 with no data is expected to read the picture back from the output Uri
        // and store it as the background.
        fm.onActivityResult(102, Activity.RESULT_OK, null);
        assertNotNull(LockScreenHelper.getImgFile(activity, LockScreenImgDTO.LsImgType.BG));
    }

    /** The list of the newest list dialog shown in the activity. */
    private static ListView lastDialogList(FragmentActivity activity) {
        // Walks the fragments in the fragment manager's order and keeps the last list dialog; if
        // none is shown, last stays null and getListView throws NullPointerException.
        Fm_Dlg_Listview last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fm_Dlg_Listview) last = (Fm_Dlg_Listview) f;
        }
        return last.getListView();
    }

    /** Taps the row whose item id is id, as the user would. */
    private static void tapRow(ListView lv, long id) {
        // Searches by item id rather than by position, so the tap still finds its row if the
        // dialog's row order changes.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItemId(i) == id) {
                lv.performItemClick(null, i, id);
                // Idles the main looper after the click, so the dialog the row opens is added
                // before the next lastDialogList call.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test with the id that was asked for when no row carries it.
        throw new AssertionError("no row " + id);
    }
}
