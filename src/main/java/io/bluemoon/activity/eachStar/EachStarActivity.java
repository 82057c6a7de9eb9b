package io.bluemoon.activity.eachStar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.gaon.GaonEventActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.news.NewsActivity;
import io.bluemoon.activity.pointcharge.PointChargeActivity;
import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.activity.startime.StarTimeAlarmSettingActivity;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.voiceCollection.Fm_VoiceCollectionMain;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.VH_User;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.helper.ArtistHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The app's main screen: the star's tabs (Fm_EachStarMain) with the ad slot and the floating post
 * button, and the post detail opened from its timelines. It loads the star's members to know
 * their star times (each member's birthday as an hour and minute, morning and evening).
 */
public class EachStarActivity extends TimeLineBaseActivity {
    public static TabType START_TAB_POSITION_DEFAULT = TabType.ALL;
    /** How long before a star time its card appears in the timeline. */
    static final long STAR_TIME_SHOW_BEFORE_MS = 60 * 60 * 1000L;
    /** How long after it starts the card stays (it removes itself at +120 s). */
    static final long STAR_TIME_SHOW_AFTER_MS = 120 * 1000L;

    public FloatingActionButton vPost;
    public TabType startTab = START_TAB_POSITION_DEFAULT;
    public Fm_EachStarMain fm_EachStarMain;
    public boolean isLoadedArtistList = false;
    private ArrayList<ArtistDTO> arrArtist = new ArrayList<>();
    /** The navigation panel's header: login, or the user's name, picture and points. */
    public VH_User vhUser;
    /** The navigation panel's places by row (Home, the first, is this screen). */
    private static final Class<?>[] GNB_PLACES = {null, ScrapActivity.class, PointChargeActivity.class,
            GaonEventActivity.class, LockScreenFactoryActivity.class, StarTimeAlarmSettingActivity.class};

    public EachStarActivity() {
        super(R.layout.activity_each_star, R.id.flMain);
        isTop = true;
        gnbViewID = R.id.llGnb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        vPost = (FloatingActionButton) findViewById(R.id.vPost);
        vPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabType tabType = TabType.fromPos(EachStarActivity.this, fm_EachStarMain.vpMain.getCurrentItem());
                if (tabType == TabType.ALL) {
                    butWriteClicked();
                } else if (tabType == TabType.VOICE && MainUserCtrl.getInstance().logonCheck(EachStarActivity.this)) {
                    ((Fm_VoiceCollectionMain) getFragment(Fm_VoiceCollectionMain.class)).startToUploadVoice(EachStarActivity.this, getArtistID());
                } else if (tabType == TabType.FIRE && MainUserCtrl.getInstance().logonCheck(EachStarActivity.this)) {
                    io.bluemoon.activity.talk.AddTalkActivity.startActivityForResult(EachStarActivity.this);
                }
            }
        });

        fm_EachStarMain = replaceMainFragment(Fm_EachStarMain.class, false);
        initGnb();

        ArtistHelper.getArtistList(this, getArtistID(), new ArtistHelper.OnArtistListLoadedListener() {
            @Override
            public void OnLoaded(ArrayList<ArtistDTO> arrArtistList) {
                arrArtist = arrArtistList;
                isLoadedArtistList = true;
            }
        });
    }

    /** The navigation panel: the user header with its point-charge link, and the grid of places. */
    private void initGnb() {
        vhUser = new VH_User(this, findViewById(gnbViewID), R.string.chargePlace, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGnbPlace(2);
            }
        });
        ArrayList<NavGridRow> rows = new ArrayList<>();
        for (int name : new int[]{R.string.navHome, R.string.scrap_timeline, R.string.navPoints,
                R.string.title_gaon_activity, R.string.lockScreen, R.string.starTime}) {
            rows.add(new NavGridRow(R.drawable.icon_nav_row, R.drawable.icon_nav_row_selected, getString(name)));
        }
        GridView gvNav = (GridView) findViewById(R.id.gvNav);
        gvNav.setAdapter(new GridviewAdapter(this, rows, 0));
        gvNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGnbPlace(position);
            }
        });
    }

    public boolean isGnbOpen() {
        return findViewById(gnbViewID).getVisibility() == View.VISIBLE;
    }

    /** Opens or closes the navigation panel; the header shows the login as it is now, and a user's points as the server has them. */
    public void setGnbOpen(boolean open) {
        findViewById(gnbViewID).setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open) return;
        vhUser.refreshUserProfile();
        if (MainUserCtrl.getInstance().isLogon()) vhUser.refreshMyCoin();
    }

    /** Closes the panel and opens the place of that row (Home only closes it). */
    private void openGnbPlace(int position) {
        setGnbOpen(false);
        if (GNB_PLACES[position] == null) return;
        Bundle args = new Bundle();
        args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, getFandomInfoBaseDTO());
        CommonUtil.startActivity(this, GNB_PLACES[position], args);
    }

    /** The login screen (the header's button) came back: the header shows the user. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30) vhUser.refreshUserProfile();
    }

    @Override
    public void setThrowArgument(Bundle bundle) {
        super.setThrowArgument(bundle);
        String tab = bundle.getString(TabType.class.getName());
        if (tab != null) startTab = TabType.valueOf(tab);
    }

    public void butWriteClicked() {
        if (MainUserCtrl.getInstance().logonCheck(this)) {
            AddMessageActivity.startActivityForResult(this);
        }
    }

    /** The members' next star times, morning and evening, from an hour before to 2 min after. */
    public ArrayList<StarTimeDTO> getValidStarTimeList() {
        ArrayList<StarTimeDTO> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ArtistDTO artistDTO : arrArtist) {
            if (artistDTO.birthDay == null) continue;
            for (int amPm : new int[]{Calendar.AM, Calendar.PM}) {
                StarTimeDTO dto = StarTimeDTO.fromArtistDTO(artistDTO);
                dto.setAM_PM(amPm);
                Calendar target = Calendar.getInstance();
                target.setTimeInMillis(dto.getTimeInMillis());
                target.set(Calendar.SECOND, 0);
                target.set(Calendar.MILLISECOND, 0);
                // A time already over today comes again tomorrow (00:10 is an hour ahead at 23:10).
                if (target.getTimeInMillis() + STAR_TIME_SHOW_AFTER_MS <= now) target.add(Calendar.DATE, 1);
                dto.setCalendar(target);
                long start = dto.getTimeInMillis();
                if (now >= start - STAR_TIME_SHOW_BEFORE_MS && now < start + STAR_TIME_SHOW_AFTER_MS) {
                    result.add(dto);
                }
            }
        }
        return result;
    }

    /** The members' star-time texts, e.g. "3:21 (A), 7:15 (B)". */
    public String getGroupStarTimeText() {
        StringBuilder text = new StringBuilder();
        for (ArtistDTO artistDTO : arrArtist) {
            if (artistDTO.starTimeText == null) continue;
            if (text.length() > 0) text.append(", ");
            text.append(artistDTO.starTimeText);
        }
        return text.toString();
    }

    /** Opens the main screen on its schedule tab (from a pushed schedule alarm). */
    public static void startActivityWithShowSchedule(FandomBaseActivity activity, FandomInfoBaseDTO fandomInfoBaseDTO, int scheduleIdx, boolean isNewTask, boolean isClearTop) {
        Intent intent = new Intent(activity, EachStarActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
        intent.putExtra(TabType.class.getName(), TabType.SCHEDULE.name());
        if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isClearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mNews) {
            NewsActivity.startActivity(this);
            return true;
        }
        // On the first fragment the home button (the list icon) opens and closes the panel.
        if (item.getItemId() == android.R.id.home && getCurrMainStepFragment() == fm_EachStarMain) {
            setGnbOpen(!isGnbOpen());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isGnbOpen()) {
            setGnbOpen(false);
        } else if (getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            onBackPressedInTop(isTop);
        }
    }

    @Override
    protected void onMessageChanged() {
        if (fm_EachStarMain != null) fm_EachStarMain.onMessageChanged();
    }

    @Override
    public Class<?> getFm_MessageDetailClass() {
        return Fm_MessageDetail.class;
    }

    @Override
    public boolean isMainUserConentClicked(long messageUserIndex) {
        return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
    }

    @Override
    public void OnMainUserImageViewClicked(MessageBaseDTO dto) {
        UserPageActivity.startUserPage(this, dto, false);
    }

    @Override
    public void OnOtherUserImageViewClicked(MessageBaseDTO dto) {
        UserPageActivity.startUserPage(this, dto, false);
    }

    /** Every board of the star's timelines: the home list's sorts and the star-post tab. */
    private ArrayList<Fm_EachStarBoard> getBoards() {
        ArrayList<Fm_EachStarBoard> boards = new ArrayList<>(((Fm_HomePostList) getFragment(Fm_HomePostList.class)).mpTimeLine.values());
        if (fm_EachStarMain != null && fm_EachStarMain.mpTimeLine.get(POST_FILTER.STAR_SNS) != null) {
            boards.add(fm_EachStarMain.mpTimeLine.get(POST_FILTER.STAR_SNS));
        }
        return boards;
    }

    @Override
    public void onDeletedMyMessage(MessageBaseDTO msgDTO) {
        for (Fm_EachStarBoard board : getBoards()) board.onDeletedMyMessage(msgDTO);
    }

    @Override
    public void redrawSingleRow(MessageBaseDTO msgDTO) {
        for (Fm_EachStarBoard board : getBoards()) board.redrawSingleRow(msgDTO);
    }

    @Override
    public void notifyAllDataSetChanged(MessageBaseDTO changedDTO) {
        for (Fm_EachStarBoard board : getBoards()) board.notifyAllDataSetChanged(changedDTO);
    }
}
