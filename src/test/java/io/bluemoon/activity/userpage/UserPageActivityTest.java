package io.bluemoon.activity.userpage;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.activity.news.ScreensTestSupport;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** The page of a post's author, opened by a tap on the author's picture on a hashtag board. */
    private static UserPageActivity openAuthorOf(String tag, long userID) {
        HashTagDTO dto = new HashTagDTO();
        dto.hashTag = tag;
        HashTagActivity board = Robolectric.buildActivity(HashTagActivity.class,
                new Intent().putExtra(HashTagDTO.NAME, dto)).setup().get();
        MessageDTO post = new MessageDTO();
        post.userID = userID;
        post.userName = "someone";
        board.OnOtherUserImageViewClicked(post);
        return Robolectric.buildActivity(UserPageActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
    }

    private static long userID(String name) throws Exception {
        return ScreensTestSupport.get("/app/user/search?q=" + name).getJSONArray("userList").getJSONObject(0).getLong("userID");
    }

    @Test
    public void userPageShowsThatUsersPostsAndFollowers() throws Exception {
        final long fan = userID("Fan");
        final UserPageActivity fanPage = openAuthorOf("welcome", fan);
        await(() -> fanPage.getPostList() != null && fanPage.getPostList().adapter.getBodyCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(fan, ((MessageDTO) fanPage.getPostList().adapter.getItem(i)).userID);
        }
        assertEquals("2", fanPage.fm_userPageMain.vhTabs[Fm_UserPageList.TYPE_POST].tvCount.getText().toString());

        final UserPageActivity starPage = openAuthorOf("newsong", userID("Star"));
        final Fm_UserPageList followers = (Fm_UserPageList) starPage.fm_userPageMain.vpMainAdapter.getFragmentList().get(1);
        await(() -> followers.adapter != null && followers.adapter.getBodyCount() == 1);
        assertEquals(fan, ((FollowDTO) followers.adapter.getItem(0)).userID);
    }
}
