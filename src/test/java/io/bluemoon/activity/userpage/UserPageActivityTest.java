/*
 * Robolectric tests of the user page, reached through the screens that open it. openAuthorOf
 * builds a hashtag board, hands it a post by the given user and taps that post's author picture.
 * It then builds UserPageActivity from the intent the board started. userID looks up ids through
 * the server's user search. The first test reads the post and follower lists of two pages; the
 * second opens a page from the search screen, follows and unfollows, and checks the follower count
 * and the friends board after each change.
 */
package io.bluemoon.activity.userpage;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarBoard;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.activity.news.ScreensTestSupport;
import io.bluemoon.activity.search.SearchActivity;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.ThreadPoolManager;
import io.bluemoon.values.POST_FILTER;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.board;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.post;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.tapSort;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** The page of a post's author, opened by a tap on the author's picture on a hashtag board. */
    private static UserPageActivity openAuthorOf(String tag, long userID) {
        // Only hashTag is set; the board just needs to exist so it can start the user page.
        HashTagDTO dto = new HashTagDTO();
        dto.hashTag = tag;
        HashTagActivity board = Robolectric.buildActivity(HashTagActivity.class,
                new Intent().putExtra(HashTagDTO.NAME, dto)).setup().get();
        MessageDTO post = new MessageDTO();
        post.userID = userID;
        post.userName = "someone";
        // The post carries only userID and userName, which is all the tap is given; the page's
        // intent is then read back from the board's shadow.
        board.OnOtherUserImageViewClicked(post);
        return Robolectric.buildActivity(UserPageActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
    }

    private static long userID(String name) throws Exception {
        // Takes the first row of userList, so a name matching several users gives whichever the
        // server lists first, and no match throws JSONException.
        return ScreensTestSupport.get("/app/user/search?q=" + name).getJSONArray("userList").getJSONObject(0).getLong("userID");
    }

    @Test
    public void userPageShowsThatUsersPostsAndFollowers() throws Exception {
        final long fan = userID("Fan");
        final UserPageActivity fanPage = openAuthorOf("welcome", fan);
        // Loads run in the background, so the test polls; getPostList is null until the list
        // fragment exists, hence the null check before reading the count.
        await(() -> fanPage.getPostList() != null && fanPage.getPostList().adapter.getBodyCount() == 2);
        // Every row must carry the page user's id.
        for (int i = 0; i < 2; i++) {
            assertEquals(fan, ((MessageDTO) fanPage.getPostList().adapter.getItem(i)).userID);
        }
        // The post tab's counter must agree with the list: two rows, text "2".
        assertEquals("2", fanPage.fm_userPageMain.vhTabs[Fm_UserPageList.TYPE_POST].tvCount.getText().toString());

        final UserPageActivity starPage = openAuthorOf("newsong", userID("Star"));
        // Index 1 of the pager's fragment list is taken as the follower list; the cast fails if
        // that order changes.
        final Fm_UserPageList followers = (Fm_UserPageList) starPage.fm_userPageMain.vpMainAdapter.getFragmentList().get(1);
        // The test expects Star to have exactly one follower, and that follower is Fan.
        await(() -> followers.adapter != null && followers.adapter.getBodyCount() == 1);
        assertEquals(fan, ((FollowDTO) followers.adapter.getItem(0)).userID);
    }

    @Test
    public void aUserFoundBySearchIsFollowedAndTheirPostsShowUnderFriendsUntilUnfollowed() throws Exception {
        EachStarActivity main = TabTestSupport.openTab(TabType.ALL);
        TabTestSupport.signUp(main, "Follower");
        // The search menu item is fired directly, and SearchActivity is built from the intent it
        // starts.
        TabTestSupport.menu(main).performIdentifierAction(R.id.mSearch, 0);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SearchView) MenuItemCompat.getActionView(TabTestSupport.menu(search).findItem(R.id.mSearch))).setQuery("sta", false);
        final RecyclerView results = (RecyclerView) search.vpMainAdapter.getItem(0).getView().findViewById(R.id.lvSearchResult);
        await(() -> results.getAdapter().getItemCount() == 1);
        // Tapping the only result opens the user page, which must be Star's.
        ScreensTestSupport.row(results, 0).performClick();
        UserPageActivity starPage = Robolectric.buildActivity(UserPageActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("Star", starPage.userPageInfoDTO.name);

        final TextView followers = starPage.fm_userPageMain.vhTabs[Fm_UserPageList.TYPE_FOLLOWER].tvCount;
        // Waits for the page's own load of the follower count, 1, before the follow tap.
        await(() -> "1".equals(followers.getText().toString()));
        // the page's own follow status answer is in first, so a late one can't undo the tap's
        final ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(ThreadPoolManager.class, "executor");
        await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        // Follow: the count must go from 1 to 2 and the button must then read unfollow.
        starPage.fm_userPageMain.butFollow.performClick();
        await(() -> "2".equals(followers.getText().toString()));
        assertEquals(main.getString(R.string.unfollow), starPage.fm_userPageMain.butFollow.getText().toString());
        // The friends sort is tapped so the friends board loads, and Star's "New song" post must
        // appear there.
        tapSort(main, R.id.rbFriendSort);
        final Fm_EachStarBoard friends = board(main, POST_FILTER.FRIENDS);
        await(() -> post(friends, "New song") != null);

        // The second tap unfollows, so the count goes back to 1.
        starPage.fm_userPageMain.butFollow.performClick();
        await(() -> "1".equals(followers.getText().toString()));
        // Tapping the sort again reloads the board; with nobody followed it must show llNoFriends.
        tapSort(main, R.id.rbFriendSort);
        await(() -> friends.getView().findViewById(R.id.llNoFriends).getVisibility() == View.VISIBLE);
    }
}
