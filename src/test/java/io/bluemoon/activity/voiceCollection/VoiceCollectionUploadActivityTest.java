/*
 * Robolectric test of uploading a voice clip. A user signs up, the upload screen opens for artist
 * 280229, and a four-byte file in the cache directory is returned as the picked audio. Two members
 * are then tagged, text is typed, and confirming must finish the screen. Last, the server's voice
 * list is read for tag preset ids 11 and 12, and each must list the new clip first.
 */
package io.bluemoon.activity.voiceCollection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import io.bluemoon.activity.TabTestSupport;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceCollectionUploadActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void anUploadedClipTaggedWithTwoMembersIsListedUnderEach() throws Exception {
        // Sign-up only needs some activity, so a bare one is used before the upload screen exists.
        TabTestSupport.signUp(Robolectric.buildActivity(Activity.class).setup().get(), "Uploader");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceCollectionUploadActivity.class)
                .putExtra("artistID", "280229").putExtra("ReceiveMessageVoice", false);
        final VoiceCollectionUploadActivity activity = Robolectric.buildActivity(VoiceCollectionUploadActivity.class, intent).setup().get();
        final GridView members = (GridView) activity.findViewById(R.id.gvMembers);
        // Both member entries must be loaded before the test can tag them.
        await(() -> members.getAdapter().getCount() == 2);

        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hi.m4a");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        activity.findViewById(R.id.butChooseVoice).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult replays the ACTION_GET_CONTENT answer with the file's Uri; the member grid
        // is expected to be shown only after a clip is picked.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        await(() -> members.isShown());

        // Positions 0 and 1 are clicked with their adapter ids, so both members are tagged.
        members.performItemClick(null, 0, members.getAdapter().getItemId(0));
        members.performItemClick(null, 1, members.getAdapter().getItemId(1));
        ((EditText) activity.findViewById(R.id.etVoiceContent)).setText("Hi all");
        activity.findViewById(R.id.butVoiceConfirm).performClick();
        await(activity::isFinishing);

        for (int tag : new int[]{11, 12}) {
            // The list is read straight from the server over HTTP; a Scanner with the \A delimiter
            // returns the whole body as one token, which is parsed as JSON.
            try (InputStream in = new URL(rule.server.baseUrl() + "/app/voice/list?tagPresetID=" + tag).openStream()) {
                JSONArray clips = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("VoiceCollectionList");
                assertEquals("Hi all", clips.getJSONObject(0).getString("content"));
                // The first clip of each list must carry the typed text and a peapleCount of 2.
                assertEquals(2, clips.getJSONObject(0).getInt("peapleCount"));
            }
        }
    }
}
