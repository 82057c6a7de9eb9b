package io.bluemoon.activity.startime;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.db.dto.StarTimeResultDTO;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarTimeResultActivityTest {
    private static final long TIME = 201612211221L;
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** A post that came in at the star time, millis into the minute. */
    private void post(int userID, String name, int millis) throws Exception {
        URL url = new URL(rule.server.baseUrl() + "/app/startime/insert?artistPersonalID=p5&yyyyMMddHHmm=" + TIME
                + "&userID=" + userID + "&userName=" + name + "&millis=" + millis);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
        }
    }

    private static void assertRow(StarTimeResultDTO dto, int type, String name, int rank) {
        assertEquals(type, dto.type);
        assertEquals(name, dto.userName);
        assertEquals(rank, dto.rank);
    }

    @Test
    public void postsAreRankedByTheirMomentWithFirstOwnAndLastInFront() throws Exception {
        post(11, "Cy", 900);
        post(12, "Al", 100);
        post(13, "Bo", 500);
        MainUserCtrl.getInstance().userInfo.userIndex = 13;

        Activity board = Robolectric.buildActivity(Activity.class).setup().get();
        StarTimeResultActivity.startActivity(board, "Ana time", TIME, "p5");
        Intent started = shadowOf(board).getNextStartedActivity();
        final StarTimeResultActivity activity = Robolectric.buildActivity(StarTimeResultActivity.class, started).setup().get();
        final AdapterStarTimeResult adapter = activity.adapter;
        await(() -> adapter.getBodyCount() == 3 && adapter.arrHeader.size() == 3);

        assertRow(adapter.getItem(0), StarTimeResultDTO.STAR_TIME_RESULT_TYPE_NORMAL, "Al", 1);
        assertRow(adapter.getItem(1), StarTimeResultDTO.STAR_TIME_RESULT_TYPE_NORMAL, "Bo", 2);
        assertRow(adapter.getItem(2), StarTimeResultDTO.STAR_TIME_RESULT_TYPE_NORMAL, "Cy", 3);
        assertRow((StarTimeResultDTO) adapter.arrHeader.get(0).second, StarTimeResultDTO.STAR_TIME_RESULT_TYPE_FIRST, "Al", 1);
        assertRow((StarTimeResultDTO) adapter.arrHeader.get(1).second, StarTimeResultDTO.STAR_TIME_RESULT_TYPE_MY, "Bo", 2);
        assertRow((StarTimeResultDTO) adapter.arrHeader.get(2).second, StarTimeResultDTO.STAR_TIME_RESULT_TYPE_LAST, "Cy", 3);
        assertEquals("3 took part", ((TextView) activity.findViewById(R.id.tvParticipant)).getText().toString());
        assertEquals("Ana time", activity.getSupportActionBar().getTitle().toString());
    }
}
