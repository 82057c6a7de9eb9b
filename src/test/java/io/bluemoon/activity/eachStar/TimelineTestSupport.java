package io.bluemoon.activity.eachStar;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.values.POST_FILTER;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the timeline and post tests: the server, the main screen, waiting, login, rows and menus. */
public class TimelineTestSupport {

    /** Starts the stand-in server and the main screen (English timeline, logged out). */
    public static EachStarActivity start(StandInServer[] server) throws Exception {
        server[0] = StandInServer.start(0);
        InitUrlHelper.serverUrl = server[0].baseUrl();
        SplashBaseActivity.isAppFromSplash = true;
        MainUserCtrl.getInstance().logout();
        Fm_HomePostList.languageCode = LanguageCode.en;
        EachStarActivity activity = Robolectric.buildActivity(EachStarActivity.class).setup().get();
        layout(activity);
        return activity;
    }

    /**
     * Stores a member whose star time (birth month:day as hour:minute) is the first one minutesAhead
     * or later; returns when that star time starts.
     */
    public static long storeMember(int minutesAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesAhead);
        while (true) {
            int month = c.get(Calendar.HOUR_OF_DAY) % 12 == 0 ? 12 : c.get(Calendar.HOUR_OF_DAY) % 12;
            Calendar day = Calendar.getInstance();
            day.set(1992, month - 1, 1);
            if (c.get(Calendar.MINUTE) >= 1 && c.get(Calendar.MINUTE) <= day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                ArtistDTO a = new ArtistDTO();
                a.tagPresetID = 11;
                a.artistPersonalID = "p11";
                a.name = "Member A";
                a.starTimeText = "A's time";
                a.birthDay = String.format("1992-%02d-%02d", month, c.get(Calendar.MINUTE));
                ArrayList<ArtistDTO> list = new ArrayList<>();
                list.add(a);
                DBHandler.getInstance().setArtistList("280229", list);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c.getTimeInMillis();
            }
            c.add(Calendar.MINUTE, 1);
        }
    }

    /** Runs the main looper (and its clock, for frames and delays) until done, at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Taps a sort button once the timeline takes taps again (it ignores them while loading). */
    public static void tapSort(final Activity activity, final int id) throws Exception {
        await(() -> activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    /** Measures and lays the screen out, so lists bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** Logs in with the server (e-mail and password; a name signs up) and marks the user logged in. */
    public static UserInfoDTO login(Activity activity, String email, String password, String name) throws Exception {
        UserInfoDTO user = new UserInfoDTO();
        user.loginType = UserInfoDTO.LoginType.Email;
        user.email = email;
        user.password = password;
        user.name = name;
        JSONObject reply = new JSONObject(call(InitUrlHelper.insertUserWith(user))[1]);
        user.userIndex = reply.getLong("userIndex");
        user.name = reply.getString("name");
        MainUserCtrl.getInstance().loginSuccess(activity, user, false);
        return user;
    }

    /** Calls the server as the app does: {result, whole reply}. */
    public static String[] call(String url) throws Exception {
        final String[] reply = new String[2];
        RequestData.get().request(url, new RequestDataListener() {
            public void OnDownloadComplete(String result, String rawJson) {
                reply[0] = result;
                reply[1] = rawJson;
            }

            public void OnFail() {
                reply[0] = "";
            }
        });
        await(() -> reply[0] != null);
        return reply;
    }

    /** The position of a list's first header row of viewType, or -1. */
    public static int header(RecyclerView rv, int viewType) {
        if (rv == null) return -1;
        ArrayList<Pair<Integer, Object>> headers = ((RecyclerArrayAdapter<?>) rv.getAdapter()).arrHeader;
        for (int i = 0; i < headers.size(); i++) if (headers.get(i).first == viewType) return i;
        return -1;
    }

    /** The prebuilt holder of a header row. */
    public static RecyclerView.ViewHolder headerHolder(RecyclerView rv, int viewType) {
        return (RecyclerView.ViewHolder) ((RecyclerArrayAdapter<?>) rv.getAdapter()).arrHeader.get(header(rv, viewType)).second;
    }

    /** Creates and binds the holder of a row, as the list does when it shows it. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder vh = adapter.onCreateViewHolder(rv, adapter.getItemViewType(position));
        adapter.onBindViewHolder(vh, position);
        return vh;
    }

    /** Opens a post's detail by tapping its timeline row. */
    public static Fm_MessageDetail open(final EachStarActivity activity, Fm_EachStarBoard board, MessageDTO dto) throws Exception {
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) board.lvMessage.getAdapter();
        int pos = 0;
        while (adapter.getItem(pos) != dto) pos++;
        bind(board.lvMessage, adapter.arrHeader.size() + pos).itemView.performClick();
        await(() -> activity.getCurrMainStepFragment() instanceof Fm_MessageDetail
                && ((Fm_MessageDetail) activity.getCurrMainStepFragment()).lvDetailMsgAdapter != null
                && header(((Fm_MessageDetail) activity.getCurrMainStepFragment()).lvDetailMsg, 1033) >= 0);
        return (Fm_MessageDetail) activity.getCurrMainStepFragment();
    }

    /** Answers Yes in the yes/no dialog now showing. */
    public static void yes(final FragmentActivity activity) throws Exception {
        await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_Default.class.getName());
            return f != null && f.getView() != null;
        });
        activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_Default.class.getName()).getView().findViewById(R.id.butYes).performClick();
    }

    /** Taps the row with item id id in the list dialog (tag) now showing. */
    public static void tapListRow(final FragmentActivity activity, final String tag, long id) throws Exception {
        await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        ListView lv = ((Fm_Dlg_Listview) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItemId(i) == id) {
                lv.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    public static Fm_EachStarBoard board(EachStarActivity activity, POST_FILTER filter) {
        return ((Fm_HomePostList) activity.getFragment(Fm_HomePostList.class)).getTimeLineFm(filter);
    }

    /** The posts a board lists, in order. */
    public static ArrayList<MessageDTO> posts(Fm_EachStarBoard board) {
        ArrayList<MessageDTO> list = new ArrayList<>();
        if (board.lvMessage == null) return list;
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) board.lvMessage.getAdapter();
        for (int i = 0; i < adapter.getBodyCount(); i++) {
            if (adapter.getItem(i) instanceof MessageDTO) list.add((MessageDTO) adapter.getItem(i));
        }
        return list;
    }

    public static MessageDTO post(Fm_EachStarBoard board, String text) {
        for (MessageDTO dto : posts(board)) if (dto.getFirstText().contains(text)) return dto;
        return null;
    }

    /** Taps the row of the "more" menu now showing whose label is strId. */
    public static void tapMoreRow(Activity activity, int strId) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (activity.getString(strId).equals(((TextView) row.findViewById(R.id.tvText)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + activity.getString(strId));
    }
}
