/*
 * Runs the login screen against the server from TabTestSupport.ServerRule and checks both
 * successful registration and each inline refusal. setUp first logs out the shared MainUserCtrl
 * instance, so login state cannot carry over between tests. It then builds LoginActivity and keeps
 * the current step fragment's view as root, where every field and button lookup happens. Success
 * means the activity finishes with RESULT_OK and MainUserCtrl is logged in; failure means the
 * error text is shown and nothing else changes.
 */
package com.daltator.activity.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook login and e-mail sign-up register the user with the server; refusals show inline. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;
    private View root;

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        MainUserCtrl.getInstance().logout();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // root is captured once here, so every lookup below searches this one fragment view.
        root = login.getCurrMainStepFragment().getView();
    }

    /**
     * Fills all three fields before pressing the button, so the same helper serves sign-up and
     * login; the login case passes an empty nick name.
     */
    private void email(int button, String email, String password, String nickName) {
        ((EditText) root.findViewById(R.id.etEmail)).setText(email);
        ((EditText) root.findViewById(R.id.etPassword)).setText(password);
        ((EditText) root.findViewById(R.id.etNickName)).setText(nickName);
        root.findViewById(button).performClick();
    }

    /**
     * Waits until the inline message equals the string strId, then checks that it is visible, the
     * activity stays open and nobody is logged in.
     */
    private void assertInline(final int strId) throws Exception {
        final TextView tv = (TextView) root.findViewById(R.id.tvInvailInfo);
        await(() -> login.getString(strId).equals(tv.getText().toString()));
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(MainUserCtrl.getInstance().isLogon());
    }

    @Test
    public void facebookLoginRegistersTheUser() throws Exception {
        // Facebook login needs no typed input; the name the server assigns must start with
        // "Facebook user".
        root.findViewById(R.id.butFacebook).performClick();
        await(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(MainUserCtrl.getInstance().isLogon());
        assertTrue(MainUserCtrl.getInstance().userInfo.name.startsWith("Facebook user"));
    }

    @Test
    public void emailSignUpRegistersTheUser() throws Exception {
        email(R.id.butEmailSignUp, "new@fandom.test", "secret", "Newbie");
        await(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Newbie", MainUserCtrl.getInstance().userInfo.name);
        assertEquals("new@fandom.test", MainUserCtrl.getInstance().userInfo.email);
    }

    @Test
    public void refusalsAndInputErrorsShowInline() throws Exception {
        // All attempts share one screen, in this order: a badly formed address, an address already
        // in use, a nick name already in use, and a withdrawn account at login.
        email(R.id.butEmailSignUp, "not-an-address", "secret", "Newbie");
        assertInline(R.string.invalidEmail);
        email(R.id.butEmailSignUp, "fan@fandom.test", "secret", "Another");
        assertInline(R.string.duplicateEmail);
        email(R.id.butEmailSignUp, "other@fandom.test", "secret", "Fan");
        assertInline(R.string.duplicatedID);
        email(R.id.butEmailLogin, "gone@fandom.test", "gone", "");
        assertInline(R.string.withdrawnID);
    }
}
