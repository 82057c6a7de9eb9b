/*
 * Checks that PermissionActivity asks the system for the permissions passed in its intent,
 * finishes once answered, and returns OK only when every one was granted; one denial gives
 * CANCELED.
 */
package io.bluemoon.activity.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Opens the screen for ASKED, answers the system's request with results, returns the screen's result. */
    private static int answer(int... results) {
        // The permissions go in under the "permissions" extra, and the screen is expected to
        // request exactly that array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class).putExtra("permissions", ASKED);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);

        // Answers with the request code that the screen used, as the system would, with one result
        // per permission.
        activity.onRequestPermissionsResult(request.requestCode, ASKED, results);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void returnsOkOnlyWhenEveryPermissionIsGranted() {
        assertEquals(Activity.RESULT_OK, answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertEquals(Activity.RESULT_CANCELED, answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
    }
}
