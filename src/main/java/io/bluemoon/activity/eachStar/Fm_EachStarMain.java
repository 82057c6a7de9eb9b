/*
 * Hosts one star's tabbed screen. initViews builds a FandomViewPagerAdapter of child fragments and
 * links it to a TabLayout. Selecting a tab then changes the activity's floating post button,
 * slides the ad banner away on the video tab and back again, and logs tab enter and exit through
 * LogHelper. lastTab is shared by tabTracking, onResume and onPause, so each logged enter is
 * matched by an exit when the tab changes or the fragment pauses. isVisibleFloating and adShowFlag
 * record what this fragment last did to the activity-owned button and banner, which keeps
 * animations from repeating. onStart and onResume read vpMain, so they depend on initViews having
 * assigned it first.
 */
package io.bluemoon.activity.eachStar;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.makeramen.RoundedImageView;

import io.bluemoon.activity.agency.Fm_AgencyNoticeList;
import io.bluemoon.activity.schedule.Fm_ScheduleCalendar;
import io.bluemoon.activity.talk.Fm_TalkBoard;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.voiceCollection.Fm_VoiceCollectionMain;
import io.bluemoon.activity.write.pictureselect.fragment.FandomAlbumFragment;
import io.bluemoon.activity.youtube.Fm_YoutubeBase;
import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.OfficialUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.HashMap;

public class Fm_EachStarMain extends FragmentWithAllowBackPressed {

    /**
     * Read only by onMessageChanged, and nothing in this class reassigns it.
     */
    private int AFTER_MESSAGE_CHANGE_POSITION = 0;
    public TabLayout tab_layout;
    public FandomViewPagerAdapter vpMainAdapter;
    public ViewPager vpMain;
    boolean returnToFirstTab;
    /**
     * Caches one board per filter, filled lazily by getTimeLineFm, so the pager page and the
     * enter/exit logging for ALL and STAR refer to the same instance.
     */
    public HashMap<POST_FILTER, Fm_EachStarBoard> mpTimeLine = new HashMap<POST_FILTER, Fm_EachStarBoard>();
    RoundedImageView ivUserIcon;
    /**
     * True while the banner is hidden because the video tab was selected; AdmobAnimation restores
     * only a banner it hid itself.
     */
    private boolean adShowFlag = false;
    /**
     * Intended visibility of the activity's floating button. It is set before an animation starts,
     * so a disappear animation's end callback can tell whether a later appear has overridden it.
     */
    public boolean isVisibleFloating = true;
    /**
     * Tab whose enter was last logged; it stays null until the first tabTracking call with a
     * non-null type.
     */
    TabType lastTab = null;

    /**
     * Delays passed to LogHelper.enterFragment: none for lifecycle and initial entries, one second
     * for tab selections made by the user.
     */
    private final int  ENTER_TAB_DELAY_NONE = 0;
    private final int ENTER_TAB_DELAY_SEC  = 1;


    public Fm_EachStarMain() {
        super(R.layout.fm_currstar_each_main);

    }



    @Override
    public void onStart() {
        // The banner is attached and shown unless the current page is the video tab, which matches
        // AdmobAnimation hiding it there.
        if(TabType.fromPos(getRealActivity(), vpMain.getCurrentItem()) != TabType.VIDEO) {
            getRealActivity().addAdsActivity(((ViewGroup) getRealActivity().findViewById(R.id.ads)));
            getRealActivity().showAds();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 클래스 공통 작업
        if (getRealActivity() != null) {
            getRealActivity().setTitle(StringUtil.removeParenthesisAfter(getRealActivity().getFandomName()));
            getRealActivity().setHomeAsUpIndicator_List();
        }

        if (ivUserIcon != null)
            resetProfileImg();
        // When returnToFirstTab is set, the pager goes back to the first tab once on resume, and
        // the flag is cleared.
        if(returnToFirstTab){
            vpMain.setCurrentItem(0);
            returnToFirstTab = false;
        }
        // A duration-0 AlphaAnimation with fillAfter takes effect at once and keeps its end value,
        // cancelling the fade-out that onPause applied.
        if(TabType.hasFloatingButtonPos(getRealActivity(), vpMain.getCurrentItem())){
            isVisibleFloating = true;
            setVPostVisible(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0,255);
            animation.setFillAfter(true);
            animation.setDuration(0);
            getRealActivity().vPost.startAnimation(animation);
        }

        // Logs re-entry into the tab that onPause exited, with no delay; when lastTab is null
        // nothing is logged.
        tabTracking(lastTab, ENTER_TAB_DELAY_NONE);

    }

    @Override
    public void onPause() {
       // Logs the exit but leaves lastTab set, so onResume can enter the same tab again.
       exitTab(lastTab);

        // Sets isVisibleFloating to false together with hiding the button, so the flag matches
        // what is on screen while paused.
        if(getRealActivity().vPost.getVisibility() == View.VISIBLE){
            isVisibleFloating = false;
            setVPostVisible(View.GONE);
            AlphaAnimation animation = new AlphaAnimation(255,0);
            animation.setFillAfter(true);
            animation.setDuration(0);
            getRealActivity().vPost.startAnimation(animation);
        }
        super.onPause();
    }

    public void resetProfileImg(){
        // Called from initViews and again from onResume, so a profile image changed elsewhere is
        // shown on return.
        GlideHelper.displayProfile_M(getRealActivity(), MainUserCtrl.getInstance().userInfo.imgUrl, ivUserIcon);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The order of addFragment calls fixes each page's position, and TabType.fromPos and
     * getTabTypePos must agree with it. The agency page exists only in official apps and shifts
     * every later page by one: fire is at 2 without it and at 3 with it.
     */
    private void initTab() {
        vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());

        // Pages come from the activity's getFragment, and the reselect handler and the enter/exit
        // logging look up the same instances again.
        vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_HomePostList.class), getString(R.string.timeline));

        vpMainAdapter.addFragment(getTimeLineFm(POST_FILTER.STAR_SNS), getString(R.string.starPost));
        if (
                OfficialUtil.isOfficialApp(getRealActivity())
                )
            vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_AgencyNoticeList.class), getString(R.string.tab_agencynoti));
        vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_TalkBoard.class), getString(R.string.tab_fire));
        vpMainAdapter.addFragment(getRealActivity().getFragment(FandomAlbumFragment.class), getString(R.string.tab_photo));
        vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_ScheduleCalendar.class), getString(R.string.tab_schedule));
        vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_YoutubeBase.class),  getString(R.string.tab_video));
        vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_VoiceCollectionMain.class), getString(R.string.tab_voice));

        vpMain.setAdapter(vpMainAdapter);
        tab_layout.setupWithViewPager(vpMain);

        vpMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

        // Selecting a tab moves the pager, updates the floating button, updates the banner only
        // when the activity has an ad view, and logs the entry with a one-second delay.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                vpMain.setCurrentItem(tab.getPosition());


                TabType tabType = TabType.fromPos(getRealActivity(), tab.getPosition());
                FloatingButtonAnimation(tabType);
                // AdmobAnimation calls getParent on getAds(), so it runs only when an ad view
                // exists.
                if(getRealActivity().getAds() != null)
                    AdmobAnimation(tabType);

                tabTracking(tabType, ENTER_TAB_DELAY_SEC);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                TabType tabType = TabType.fromPos(getRealActivity(), tab.getPosition());

                // Reselecting a tab scrolls its list back to the top. For ALL the list is the home
                // list's board for its current filter, and the home list also shows its top UI.
                // AGENCY does nothing, and SCHEDULE has no case.
                switch (tabType) {

                    case ALL:
                        Fm_HomePostList fm_commFeed = (Fm_HomePostList) getRealActivity().getFragment(Fm_HomePostList.class);
                        fm_commFeed.getTimeLineFm(fm_commFeed.filter).lvMessage.scrollToPosition(0);
                        fm_commFeed.showTopUi();
                        break;

                    case STAR:
                        getTimeLineFm(POST_FILTER.STAR_SNS).lvMessage.scrollToPosition(0);
                        break;

                    case FIRE:
                        ((Fm_TalkBoard) getRealActivity().getFragment(Fm_TalkBoard.class)).rvTalk.scrollToPosition(0);
                        break;

                    case PHOTO:
                        ((FandomAlbumFragment) getRealActivity().getFragment(FandomAlbumFragment.class)).getRecyclerView().scrollToPosition(0);
                        break;

                    case VIDEO:
                        ((Fm_YoutubeBase) getRealActivity().getFragment(Fm_YoutubeBase.class)).lvYoutubeVideoList.scrollToPosition(0);
                        break;

                    case VOICE:
                        ((Fm_VoiceCollectionMain) getRealActivity().getFragment(Fm_VoiceCollectionMain.class)).lvVoiceCollectionList.scrollToPosition(0);
                        break;

                    case AGENCY:
                    	break;
                }

            }
        });


    }

    /**
     * A null type is ignored. The previous tab's exit is logged only when it differs from the new
     * one. Example: with lastTab STAR, selecting FIRE exits STAR, stores FIRE and enters FIRE.
     * With lastTab STAR on resume, STAR is entered again with no exit here, because onPause
     * already logged it.
     */
    private void tabTracking( TabType tabType, int trackingDelay_sec) {
        if  (tabType != null) {
            if (lastTab != null && lastTab != tabType)
                exitTab(lastTab);

            lastTab = tabType;
            enterTab(tabType, trackingDelay_sec);
        }
    }



    /**
     * ALL and STAR log against boards from this class's mpTimeLine, which are created on demand.
     * The other tabs use the activity's fragments, and SCHEDULE logs nothing.
     */
    private void enterTab( TabType tabType, int trackingDelay_sec) {

        if  (tabType != null) {

            switch (tabType) {

                case ALL :
                    LogHelper.enterFragment(getTimeLineFm(POST_FILTER.ALL), "FRAG_TIMELINE", trackingDelay_sec);
                    break;
                case STAR:
                    LogHelper.enterFragment(getTimeLineFm(POST_FILTER.STAR_SNS), "FRAG_STAR", trackingDelay_sec);
                    break;
                case FIRE:
                    LogHelper.enterFragment(getRealActivity().getFragment(Fm_TalkBoard.class), "FRAG_FIRE", trackingDelay_sec);
                    break;
                case PHOTO:
                    LogHelper.enterFragment(getRealActivity().getFragment(FandomAlbumFragment.class), "FRAG_PHOTO", trackingDelay_sec);
                    break;
                case VIDEO:
                    LogHelper.enterFragment(getRealActivity().getFragment(Fm_YoutubeBase.class), "FRAG_VIDEO",  trackingDelay_sec);
                    break;
                case VOICE:
                    LogHelper.enterFragment(getRealActivity().getFragment(Fm_VoiceCollectionMain.class), "FRAG_VOICE",  trackingDelay_sec);
                    break;
                case AGENCY:
                    LogHelper.enterFragment(getRealActivity().getFragment(Fm_AgencyNoticeList.class), "FRAG_AGENCY",  trackingDelay_sec);
                    break;

                case SCHEDULE :
                    break;
            }
        }
    }


    /**
     * Mirrors enterTab fragment for fragment so that each enter has a matching exit, and SCHEDULE
     * is skipped on both sides.
     */
    private void exitTab( TabType tabType) {

        if  (tabType != null) {

            switch (tabType) {
                case ALL :
                    LogHelper.exitFragment(getTimeLineFm(POST_FILTER.ALL));
                    break;
                case STAR:
                    LogHelper.exitFragment(getTimeLineFm(POST_FILTER.STAR_SNS));
                    break;
                case FIRE:
                    LogHelper.exitFragment(getRealActivity().getFragment(Fm_TalkBoard.class));
                    break;
                case PHOTO:
                    LogHelper.exitFragment(getRealActivity().getFragment(FandomAlbumFragment.class));
                    break;
                case VIDEO:
                    LogHelper.exitFragment(getRealActivity().getFragment(Fm_YoutubeBase.class));
                    break;
                case VOICE:
                    LogHelper.exitFragment(getRealActivity().getFragment(Fm_VoiceCollectionMain.class));
                    break;

                case AGENCY:
                    LogHelper.exitFragment(getRealActivity().getFragment(Fm_AgencyNoticeList.class));
                    break;

                case SCHEDULE :
                    break;
            }
        }
    }


    /**
     * Never returns null: a missing filter gets a new board, which is stored so later calls with
     * the same filter return that instance.
     */
    public Fm_EachStarBoard getTimeLineFm(POST_FILTER pf) {
        Fm_EachStarBoard fm = mpTimeLine.get(pf);
        if (fm == null) {
            fm = Fm_EachStarBoard.newInstance(pf);
            mpTimeLine.put(pf, fm);
        }

        return fm;
    }

    /**
     * Order matters: the pager and tab strip must be found before initTab uses them, and
     * ivUserIcon before resetProfileImg.
     */
    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        vpMain = (ViewPager) v.findViewById(R.id.vpMain);

        tab_layout = (TabLayout) v.findViewById(R.id.tabs);
        initTab();

        ivUserIcon = (RoundedImageView) v.findViewById(R.id.ivUserIcon);
        resetProfileImg();
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // logonCheck, called with true, decides whether the user page opens. The page
                // receives the signed-in user's index, image and name plus the current artist ID.
                if(MainUserCtrl.getInstance().logonCheck(getRealActivity(), true)){
                    Intent intent = new Intent(getActivity(), UserPageActivity.class);
                    UserPageInfoDTO data = new UserPageInfoDTO();
                    data.userIndex = MainUserCtrl.getInstance().userInfo.userIndex;
                    data.imgUrl = MainUserCtrl.getInstance().userInfo.imgUrl;
                    data.name = MainUserCtrl.getInstance().userInfo.name;
                    data.artistID = getRealActivity().getArtistID();
                    intent.putExtra(UserPageInfoDTO.NAME, data);
                    getRealActivity().startActivity(intent);
                }
            }
        });


        if (getRealActivity() != null) {
            // pos is the page index of the activity's requested start tab.
            int pos = getRealActivity().startTab.getTabTypePos(getRealActivity());

            // The default start tab is logged first with no delay. A nonzero pos then jumps
            // without animation, and the page-change listener added in initTab passes that change
            // to the tab strip.
            tabTracking(EachStarActivity.START_TAB_POSITION_DEFAULT, ENTER_TAB_DELAY_NONE);


            if (pos != 0) {
                vpMain.setCurrentItem(pos, false);
            }
        }
    }



    @Override
    protected EachStarActivity getRealActivity() {
        // getActivity returns null when the fragment is detached, which is why several methods
        // check this result.
        return (EachStarActivity) getActivity();
    }


    /**
     * After a message change, the home list's ALL board reloads and the pager jumps to
     * AFTER_MESSAGE_CHANGE_POSITION (0, the first tab) without animation.
     */
    public void onMessageChanged() {
        if (getRealActivity() == null)
            return;
        // Reloads the ALL board held by the home list fragment, not the one cached in mpTimeLine.
        Fm_EachStarBoard allBoard = ((Fm_HomePostList) getRealActivity().getFragment(Fm_HomePostList.class)).getTimeLineFm(POST_FILTER.ALL);
        if (allBoard != null) {
            allBoard.reloadData();
        }

        if (getRealActivity() != null) {
            vpMain.setCurrentItem(AFTER_MESSAGE_CHANGE_POSITION, false);
        }

    }

    /**
     * For STAR, calls back presses until this fragment is the activity's current main-step
     * fragment; the loop ends only if each press moves toward it. The pager then moves to the
     * tab's position.
     */
    public void setCurrTabType(TabType _tabType) {

        if (_tabType == TabType.STAR) {
            while (getRealActivity().getCurrMainStepFragment() != getRealActivity().fm_EachStarMain) {
                getActivity().onBackPressed();
            }
        }
        vpMain.setCurrentItem(_tabType.getTabTypePos(getRealActivity()));

    }


    /**
     * Only ALL, FIRE and VOICE have an icon; -1 means none, so the button is hidden. Example: FIRE
     * to PHOTO gives -1, and if the button is visible the disappear animation runs and sets it
     * GONE at the end.
     */
    public void FloatingButtonAnimation(TabType tabType){

        if(getActivity() != null) {
            FloatingActionButton vPost = getRealActivity().vPost;
            int resButtonImage = -1;
            switch (tabType) {
                case ALL:
                    resButtonImage = R.drawable.icon_float_pencil;
                    break;
                case FIRE:
                    resButtonImage = R.drawable.icon_float_bulpan;
                    break;
                case VOICE:
                    resButtonImage = R.drawable.icon_float_voice;
                    break;
            }


            boolean isAppear = true;

            if (resButtonImage != -1)
                isAppear = true;
            else
                isAppear = false;

            // Cancels any running animation so that quick tab switches don't stack animations.
            if (vPost.getAnimation() != null)
                vPost.getAnimation().cancel();

            Animation anim_appear;
            Animation anim_disappear;
            if (isAppear) {
                // The icon is replaced even when the button is already visible, so ALL to FIRE
                // swaps icons with no animation.
                vPost.setImageResource(resButtonImage);

                if(!isVisibleFloating) {
                    isVisibleFloating = true;
                    setVPostVisible(View.VISIBLE);
                    anim_appear = AnimationUtils.loadAnimation(getRealActivity(), R.anim.anim_appear_floating_button);
                    vPost.startAnimation(anim_appear);
                }
            } else {
                if(!isAppear && isVisibleFloating){
                    isVisibleFloating = false;
                    anim_disappear = AnimationUtils.loadAnimation(getRealActivity(), R.anim.anim_disappear_floating_button);
                    anim_disappear.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // An appear may have started after this disappear began; in that case
                            // the flag is true again and the button stays visible.
                            if (!isVisibleFloating) {
                                setVPostVisible(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    vPost.startAnimation(anim_disappear);
                }
            }
        }
    }

    /**
     * Any value other than VISIBLE is treated as GONE, and clickability always follows visibility.
     */
    private void setVPostVisible(int visible){
        if(visible == View.VISIBLE) {
            getRealActivity().vPost.setVisibility(View.VISIBLE);
            getRealActivity().vPost.setClickable(true);
        } else {
            getRealActivity().vPost.setVisibility(View.GONE);
            getRealActivity().vPost.setClickable(false);
        }

    }


    /**
     * Works on the banner's parent view. Entering the video tab slides it 250 px down over 200 ms,
     * then sets it GONE and calls goneAds. Leaving the video tab undoes that only when the view is
     * GONE and adShowFlag is set, sliding it up from 200 px. The caller must make sure getAds() is
     * non-null.
     */
    public void AdmobAnimation(TabType tabType){
        View adView = (View)getRealActivity().getAds().getParent();

        if(adView != null) {
            if (tabType == TabType.VIDEO) {
                if (adView.getVisibility() == View.VISIBLE && !adShowFlag) {
                    adShowFlag = true;
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 250);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            adView.setVisibility(View.GONE);
                            getRealActivity().goneAds();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    adView.startAnimation(animation);
                }
            } else {
                  if (adView.getVisibility() == View.GONE&& adShowFlag) {
                    adShowFlag = false;
                    adView.setVisibility(View.VISIBLE);
                    getRealActivity().showAds();
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);
                    animation.setDuration(200);
                    adView.startAnimation(animation);
                }
            }
        }
    }
}
