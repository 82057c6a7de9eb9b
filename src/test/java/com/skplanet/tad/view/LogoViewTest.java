/*
 * Checks that tapping LogoView opens the terms dialog, that its negative button agrees to both
 * terms, and that the listener hears present and then dismiss. The SDK context is reset and given
 * server URLs by TadTestServer before the view is built.
 */
package com.skplanet.tad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.skplanet.tad.TadTestServer;
import com.skplanet.tad.common.AdSdkContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoViewTest {

    @Test
    public void tapOpensConsentDialogAndAgreeAllSavesBothTerms() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the reset of the AdSdkContext singleton is needed here, so the server is stopped as
        // soon as it starts.
        TadTestServer.start(activity).stop();
        final List<String> calls = new ArrayList<>();
        LogoView logo = new LogoView(activity);
        logo.setListener(new TermsDialogListener() {
            @Override public void onPresentTermsDialog() { calls.add("present"); }
            @Override public void onDismissTermsDialog() { calls.add("dismiss"); }
        });
        assertNotNull("logo image from the assets", logo.getDrawable());

        logo.performClick();
        // The dialog is shown through posted work, so the main looper runs before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // In this dialog the negative button is the agree-all choice.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // 4 | 8 is 12: each term has its own bit, and agreeing to all sets both.
        assertEquals(4 | 8, AdSdkContext.getInstance(activity).getAgreementState());
        assertEquals("[present, dismiss]", calls.toString());
    }
}
