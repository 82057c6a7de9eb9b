/*
 * Drives the star's main screen against a server that each test starts through start(server),
 * which also resets login and timeline language. Tests reach the timeline boards through board(),
 * wait with await while the main looper runs, and then check posts, header cards, started
 * activities and the side panel. Requests finish asynchronously, so most steps first wait for the
 * screen to show a server reply before acting on it. Header cards are told apart by their view
 * type numbers: 29 is the talk notice, 28 the mission, 27 the popular tags and 21 the star time.
 */
package io.bluemoon.activity.eachStar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.daltator.activity.login.LoginActivity;
import com.daltator.fandomMainLibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.gaon.GaonEventActivity;
import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.pointcharge.PointChargeActivity;
import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.activity.startime.StarTimeAlarmSettingActivity;
import io.bluemoon.activity.talk.Fm_TalkDetail;
import io.bluemoon.activity.write.WriteTestSupport;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendFeatureDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.values.POST_FILTER;
import stubserver.StandInServer;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The star's timeline: posts, paging, sorts, language, refresh, and the cards among the posts. */
@RunWith(RobolectricTestRunner.class)
public class EachStarActivityTest {
    /**
     * A one-slot array lets the static start() hand back the server it creates, so tearDown can
     * stop it even when the test fails later.
     */
    private final StandInServer[] server = new StandInServer[1];

    @After
    public void tearDown() {
        // Still null when start() failed before creating the server.
        if (server[0] != null) server[0].stop();
        // The server URL is static, so it is cleared to keep a later test from reaching a stopped
        // server.
        InitUrlHelper.serverUrl = null;
    }

    /**
     * Pops every recorded started intent until none is left, so the next getNextStartedActivity
     * returns only what the following tap starts.
     */
    private static void drain(EachStarActivity act) {
        while (shadowOf(act).getNextStartedActivity() != null) ;
    }

    @Test
    public void timelinePagesSortsFiltersAndRefreshes() throws Exception {
        final EachStarActivity act = start(server);
        final Fm_EachStarBoard all = board(act, POST_FILTER.ALL);
        await(() -> post(all, "Hello fans") != null && post(all, "New song") != null);
        // start() sets the English timeline, so the Korean-timeline post is absent at first.
        assertNull(post(all, "안녕하세요"));

        // One post a page: the next page comes after the first, newest first.
        all.requestBundle.displayCount = 1;
        // The refresh reloads from the first page with a page size of one, so only one post comes
        // back at first.
        all.onRefresh();
        // Waits both for the first page and for the board to accept another request, since
        // isCanGetData gates paging.
        await(() -> posts(all).size() >= 1 && all.requestBundle.isCanGetData());
        // Asks for the next page only when it has not already arrived, so the count settles at
        // exactly two.
        if (posts(all).size() == 1) all.getData(false);
        await(() -> posts(all).size() == 2);
        // The single post on the first page was "New song", so it is the newer one.
        assertTrue(posts(all).get(0).getFirstText().startsWith("New song"));
        // Restores the page size, so later refreshes of this board fetch both posts in one page.
        all.requestBundle.displayCount = 20;

        // Friends while logged out asks for login; after it, the followed star's post shows.
        tapSort(act, R.id.rbFriendSort);
        final Fm_EachStarBoard friends = board(act, POST_FILTER.FRIENDS);
        // While logged out, the friends board shows its not-logged-in panel instead of posts.
        await(() -> friends.getView() != null && friends.getView().findViewById(R.id.llNotLogin).getVisibility() == View.VISIBLE);
        login(act, "fan@fandom.test", "fan", null);
        friends.getView().findViewById(R.id.btnLogin).performClick();
        await(() -> post(friends, "New song") != null);
        // The other post stays out, so the friends board filters rather than listing everything.
        assertNull(post(friends, "Hello fans"));

        // Hot: most liked first.
        tapSort(act, R.id.rbHotSort);
        final Fm_EachStarBoard hot = board(act, POST_FILTER.SCORE);
        await(() -> posts(hot).size() == 2);
        // The top post has 10 likes; it is "New song", whose count the refresh step below expects
        // to reach 11.
        assertEquals(10, posts(hot).get(0).likeCount);

        // Language: the Korean timeline.
        tapSort(act, R.id.rbAllSort);
        // Switching the sort back swaps the boards, so the test waits for the all board to be
        // attached again before reloading it.
        await(() -> all.isAdded());
        // languageCode is static; start() puts it back to English for the next test.
        Fm_HomePostList.languageCode = LanguageCode.ko;
        ((Fm_HomePostList) act.getFragment(Fm_HomePostList.class)).resetAll();
        // After the reload the Korean post shows and "Hello fans" does not; "New song" stays
        // listed, and the next step reads it.
        await(() -> post(all, "안녕하세요") != null && post(all, "Hello fans") == null);

        // Pull to refresh shows what changed on the server.
        MessageDTO song = post(all, "New song");
        // The like is added only on the server, so the timeline can show 11 instead of 10 only
        // after a reload.
        call(InitUrlHelper.insertReaction("280229", song.messageID, ReactionDTO.ReactionType.POST_LIKE.value));
        all.onRefresh();
        // post() is looked up on every check, because song still holds its count from before the
        // refresh.
        await(() -> post(all, "New song") != null && post(all, "New song").likeCount == 11);

        // A post written or deleted elsewhere reloads the timeline that shows (Fm_EachStarMain).
        call(InitUrlHelper.deleteMessage("280229", post(all, "안녕하세요").messageID));
        // The delete happens on the server only; onMessageChanged makes the shown timeline reload,
        // and afterwards the deleted post is gone while "New song" stays.
        act.fm_EachStarMain.onMessageChanged();
        await(() -> post(all, "안녕하세요") == null && post(all, "New song") != null);
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        // A star time three hours ahead leaves the talk notice header (29) in place. The star-time
        // test below uses 5 minutes and finds 29 absent.
        storeMember(180);
        final EachStarActivity act = start(server);
        final Fm_EachStarBoard all = board(act, POST_FILTER.ALL);
        await(() -> header(all.lvMessage, 29) >= 0 && header(all.lvMessage, 28) >= 0);

        // The talk notice opens its talk through the talk tab; back returns to the timeline.
        RecyclerView.ViewHolder talk = bind(all.lvMessage, header(all.lvMessage, 29));
        // bind creates and binds a fresh holder from the header's data, so the title text is
        // filled without the row being on screen.
        assertTrue(((TextView) talk.itemView.findViewById(R.id.tvTitle)).getText().length() > 0);
        talk.itemView.performClick();
        // The tap moves the pager to the talk tab at once, before the talk detail opens.
        assertEquals(TabType.FIRE.getTabTypePos(act), act.fm_EachStarMain.vpMain.getCurrentItem());
        await(() -> act.getCurrMainStepFragment() instanceof Fm_TalkDetail);
        act.onBackPressed();
        // Back leaves the talk detail and returns the pager to position 0, the timeline.
        await(() -> act.fm_EachStarMain.isResumed() && act.fm_EachStarMain.vpMain.getCurrentItem() == 0);

        // The mission card opens the mission's posts.
        drain(act);
        // Unlike bind, headerHolder returns the holder already stored in the header's pair.
        headerHolder(all.lvMessage, 28).itemView.performClick();
        Intent mission = shadowOf(act).getNextStartedActivity();
        assertEquals(HashTagActivity.class.getName(), mission.getComponent().getClassName());
        // Mode 1 is the mission mode; HashTagActivityTest opens "newsong" with the same value and
        // expects the "#mission #newsong" title.
        assertEquals(1, mission.getIntExtra("activityMode", -1));
        assertEquals("newsong", ((HashTagDTO) mission.getParcelableExtra(HashTagDTO.NAME)).hashTag);

        // Hot shows the popular tags; a tag opens its posts.
        tapSort(act, R.id.rbHotSort);
        final Fm_EachStarBoard hot = board(act, POST_FILTER.SCORE);
        // The popular-tags header (27) belongs to the hot board.
        await(() -> header(hot.lvMessage, 27) >= 0);
        ViewGroup tags = (ViewGroup) headerHolder(hot.lvMessage, 27).itemView.findViewById(R.id.llHashTags);
        drain(act);
        tags.getChildAt(0).performClick();
        Intent tag = shadowOf(act).getNextStartedActivity();
        // Mode 0 is the plain tag board, which the tag tap opens.
        assertEquals(0, tag.getIntExtra("activityMode", -1));

        // Without a new notice, the first page gets a recommendation; "yes" opens its setting.
        tapSort(act, R.id.rbAllSort);
        await(() -> all.isAdded());
        // A fresh first page is what can carry a recommendation item.
        all.onRefresh();
        final RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) all.lvMessage.getAdapter();
        // The recommendation is a body item, not a header, so the body items are scanned for it.
        await(() -> {
            for (int i = 0; i < adapter.getBodyCount(); i++) if (adapter.getItem(i) instanceof RecommendFeatureDTO) return true;
            return false;
        });
        // This load has no talk notice header (29), which is when the recommendation appears.
        assertEquals(-1, header(all.lvMessage, 29));
        int pos = 0;
        while (!(adapter.getItem(pos) instanceof RecommendFeatureDTO)) pos++;
        drain(act);
        // Body rows come after the header rows, so the adapter position is the header count plus
        // the body index; for example, two headers and body index 3 give position 5.
        bind(all.lvMessage, adapter.arrHeader.size() + pos).itemView.findViewById(R.id.butYes).performClick();
        String opened = shadowOf(act).getNextStartedActivity().getComponent().getClassName();
        // The recommendation may name either feature, so either setting screen passes.
        assertTrue(opened, opened.equals(LockScreenFactoryActivity.class.getName()) || opened.equals(StarTimeAlarmSettingActivity.class.getName()));
    }

    @Test
    public void starTimeCardCountsDownToAMembersStarTime() throws Exception {
        // storeMember reads hour:minute as a birth month:day. If the time 5 minutes from now is
        // 13:55, that time gives minute 55, which is past any month's length, so storeMember moves
        // ahead to 14:01. That gives the birthday "1992-02-01".
        storeMember(5);
        final EachStarActivity act = start(server);
        final Fm_EachStarBoard all = board(act, POST_FILTER.ALL);
        await(() -> header(all.lvMessage, 21) >= 0);
        // This header's pair holds the StarTimeDTO itself, while the mission header (28) holds a
        // prebuilt holder.
        assertTrue(((RecyclerArrayAdapter<?>) all.lvMessage.getAdapter()).arrHeader.get(header(all.lvMessage, 21)).second instanceof StarTimeDTO);
        assertEquals(-1, header(all.lvMessage, 29));

        final RecyclerView.ViewHolder card = bind(all.lvMessage, header(all.lvMessage, 21));
        final TextView text = (TextView) card.itemView.findViewById(R.id.tvStarTimeText);
        // The countdown text uses the member's starTimeText, "A's time".
        await(() -> text.getText().toString().contains("A's time"));
        card.itemView.findViewById(R.id.butStarTimePrepareRoot).performClick();
        // The prepare button shows a fragment tagged "starTime".
        await(() -> act.getSupportFragmentManager().findFragmentByTag("starTime") != null);
        // the board's timer outlives the test's activity unless cancelled as its onDestroy does
        all.lvMessageAdapter.clearStarTimer();
    }

    @Test
    public void homeOpensThePanelWhoseHeaderLogsInShowsThePointsEarnedAndWhoseRowsOpenTheirPlaces() throws Exception {
        final EachStarActivity act = start(server);
        // The action bar's home item opens the side panel.
        shadowOf(act).clickMenuItem(android.R.id.home);
        assertTrue(act.isGnbOpen());
        // While logged out, the panel header shows the login label.
        assertEquals(act.getString(R.string.login), act.vhUser.tvLogin.getText().toString());
        // Back closes the panel instead of leaving the screen.
        act.onBackPressed();
        assertFalse(act.isGnbOpen());

        // Log in from the header as the seeded fan (100 points); the header then shows the fan.
        shadowOf(act).clickMenuItem(android.R.id.home);
        act.vhUser.butLogin.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        // Robolectric only records the started intent, so the login screen is built from it by
        // hand.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View root = login.getCurrMainStepFragment().getView();
        ((EditText) root.findViewById(R.id.etEmail)).setText("fan@fandom.test");
        ((EditText) root.findViewById(R.id.etPassword)).setText("fan");
        root.findViewById(R.id.butEmailLogin).performClick();
        // The login screen finishes itself once the e-mail login succeeds.
        await(login::isFinishing);
        // The result is handed back by hand, which makes the main screen refresh the panel header.
        shadowOf(act).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals("Fan", act.vhUser.tvUserName.getText().toString());
        assertEquals(View.VISIBLE, act.vhUser.ivGnbHeaderBg.getVisibility());
        assertEquals("1", act.vhUser.tvGold.getText().toString());

        act.findViewById(R.id.tvPointCharge).performClick();
        assertEquals(PointChargeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Opening point charge also closes the panel.
        assertFalse(act.isGnbOpen());

        // Two posts earn 10 points each: the panel asks the server for them, and shows the fan's picture.
        WriteTestSupport.postText("One");
        // Both posts are written as the fan who is logged in now.
        WriteTestSupport.postText("Two");
        shadowOf(act).clickMenuItem(android.R.id.home);
        // Reopening the panel asks the server again; silver reaches 20 after the two posts.
        await(() -> "20".equals(act.vhUser.tvSilver.getText().toString()));
        assertEquals("1", act.vhUser.tvGold.getText().toString());
        // The picture arrives through Glide, so the test waits until a GlideDrawable is set.
        await(() -> act.vhUser.ivUser.getDrawable() instanceof GlideDrawable);
        act.onBackPressed();

        // Home only closes the panel; every other row opens its place.
        Class<?>[] places = {null, ScrapActivity.class, PointChargeActivity.class, GaonEventActivity.class,
                LockScreenFactoryActivity.class, StarTimeAlarmSettingActivity.class};
        // Grid rows follow the order of places; row 0 is home, which starts nothing.
        GridView gvNav = (GridView) act.findViewById(R.id.gvNav);
        for (int i = 0; i < places.length; i++) {
            shadowOf(act).clickMenuItem(android.R.id.home);
            // A null view and id 0 are enough, because performItemClick only passes them to the
            // item listener.
            gvNav.performItemClick(null, i, 0);
            assertFalse(act.isGnbOpen());
            Intent opened = shadowOf(act).getNextStartedActivity();
            // Names are compared, with null on both sides for home, whose tap leaves no started
            // intent.
            assertEquals(places[i] == null ? null : places[i].getName(), opened == null ? null : opened.getComponent().getClassName());
        }
    }
}
