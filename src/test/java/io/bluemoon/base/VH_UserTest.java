/*
 * Tests the user header view holder as the user logs in. Logged out, it offers login and its
 * button starts LoginActivity. After a real login through that screen against the test server, it
 * shows the user's name and coins. printCoin redraws the coins from the local userInfo, while
 * refreshMyCoin shows the loading text until the server's value arrives. setUp logs out the shared
 * MainUserCtrl singleton, so each test starts logged out whatever ran before.
 */
package io.bluemoon.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daltator.activity.login.LoginActivity;
import com.daltator.activity.login.MainUserCtrl;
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
import static org.robolectric.Shadows.shadowOf;

/** The user header: login when logged out; the user's name and points, refreshed from the server, once logged in. */
@RunWith(RobolectricTestRunner.class)
public class VH_UserTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        MainUserCtrl.getInstance().logout();
    }

    @Test
    public void headerShowsLoginThenThePointsAndRefreshesThem() throws Exception {
        FandomBaseActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The header is built on an inflated item view with no parent, position 0 and a null last
        // argument.
        VH_User vh = new VH_User(host, VH_User.getUserItemView(LayoutInflater.from(host), null), 0, null);
        vh.refreshUserProfile();
        assertEquals(host.getString(R.string.login), vh.tvLogin.getText().toString());
        vh.butLogin.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Log in as the seeded fan (100 points) through the login screen.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View root = login.getCurrMainStepFragment().getView();
        ((EditText) root.findViewById(R.id.etEmail)).setText("fan@fandom.test");
        ((EditText) root.findViewById(R.id.etPassword)).setText("fan");
        root.findViewById(R.id.butEmailLogin).performClick();
        // The login screen finishes itself once the login succeeds, so its finishing marks the
        // session as ready.
        await(() -> login.isFinishing());

        vh.refreshUserProfile();
        assertEquals("Fan", vh.tvUserName.getText().toString());
        // The seeded 100 points show as gold "1", with the silver count hidden.
        assertEquals("1", vh.tvGold.getText().toString());
        assertEquals(View.GONE, vh.tvSilver.getVisibility());

        // Changing only the local point to 0 and seeing "0" shows that printCoin reads userInfo
        // without asking the server. refreshMyCoin then shows the loading text until the server's
        // 100 points bring back "1".
        MainUserCtrl.getInstance().userInfo.point = 0;
        vh.printCoin();
        assertEquals("0", vh.tvGold.getText().toString());
        vh.refreshMyCoin();
        assertEquals(host.getString(R.string.loading), vh.tvGold.getText().toString());
        await(() -> "1".equals(vh.tvGold.getText().toString()));
    }
}
