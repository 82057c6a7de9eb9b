/*
 * Checks that SyrupAdReceiver adopts a value sent by another app when that value's timestamp is
 * older than the one saved locally. The test creates and saves its own value through SaidSync,
 * then calls onReceive directly with an ACTION_SAID_CHANGED intent whose timestamp is 1000 below
 * the local deadline, and reads back what is stored.
 */
package com.skplanet.tad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.skplanet.tad.common.SaidSync;
import com.skplanet.tad.content.ContentWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyrupAdReceiverTest {

    @Test
    public void olderSaidFromAnotherAppIsAdopted() {
        Application app = RuntimeEnvironment.getApplication();
        ContentWindow mine = SaidSync.createSaid();
        SaidSync.saveSaidLocally(app, mine);

        Intent intent = new Intent(SaidSync.ACTION_SAID_CHANGED)
                .putExtra(SaidSync.EXTRA_SAID, "said-of-other-app")
                .putExtra(SaidSync.EXTRA_SAID_TIMESTAMP, mine.deadline - 1000)
                .putExtra("package", "com.example.other");
        // onReceive is called directly, with no broadcast dispatch, so the receiver runs
        // synchronously on the test thread.
        new SyrupAdReceiver().onReceive(app, intent);

        ContentWindow local = SaidSync.readSaidLocally(app);
        assertEquals("said-of-other-app", local.label);
        // Both the label and the timestamp are taken from the intent.
        assertEquals(mine.deadline - 1000, local.deadline);
    }
}
