/*
 * Shows one tab of a star's board: a paged RecyclerView of messages for the POST_FILTER passed to
 * newInstance, plus extra rows that depend on the tab. initViews builds the adapter and the
 * RequestBundle that holds the paging position. getData asks RequestArrayData for the next page,
 * and its listener parses the result and gives a test for removing messages. On success the
 * listener adds header items (star time, talk notice, hashtag tags), a random recommend card or a
 * native ad. While a request runs, swiping on the parent Fm_HomePostList is disabled, and it is
 * enabled again 100 ms after the request thread ends.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.activity.search.SearchActivity;
import io.bluemoon.activity.startime.StarTimeAlarmHelper;
import io.bluemoon.activity.startime.StarTimeAlarmSettingActivity;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.ad.AdManager;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendFeatureDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/**
 * 포스트 타입별 게시물을 보여주는 곳
 *
 */
public class Fm_EachStarBoard extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RedrawManager {
    /**
     * Kinds of promotional card that addRecommendFeature can put into the list; each page draws
     * one at random from arrAvailableRecommendFeature.
     */
    private enum RecommendFeature {
        LOCKSCREEN, STARTIME
    }


    /**
     * Item-count threshold checked in clear(): if the adapter holds at least this many items when
     * a reload starts, GlideHelper's memory cache is cleared.
     */
    public int MAX_LIMIT_MESSAGE_COUNT_TO_CLEAR_MEMORY = 60;
    public SwipeRefreshLayout swipeLayout;
	public RecyclerView lvMessage;
    private RelativeLayout llNoFriends;
    private RelativeLayout llNotLogin;
    private Button btnLogin;
    private Button btnRefresh;
	/**
	 * Paging state shared with RequestArrayData; a startPoint of 0 marks the first page. It is
	 * created in initViews, so getData must not run before the views exist.
	 */
	public RequestBundle<MessageDTO> requestBundle;
	AdapterCurrStarEachBoard lvMessageAdapter;
    /**
     * Star-time retry state: while isCheckRunning is set, a new first page skips the star-time
     * check. checkRunedCount counts delayed retries, and checkAddEnd resets both.
     */
    boolean isCheckRunning = false;
    int checkRunedCount = 0;
    /**
     * Retries keep being posted every 100 ms while checkRunedCount is not above this value.
     */
    final int MAX_CHECK_RUN = 3;

    /**
     * Offset added to a page's startPoint for the recommend card: a page starting at 20 gets the
     * card at adapter index 21.
     */
    final int POS_RECOMMEND_FEATURE = 1;
	private POST_FILTER postFilter;
    /**
     * Native ads that were put into the list, kept so that clearNativeAds can detach each one on
     * reload and on destroy.
     */
    private ArrayList<IMNativeAdHelper.IMNativeAdDTO> arrNativeAds = new ArrayList<IMNativeAdHelper.IMNativeAdDTO>() ;


	public Fm_EachStarBoard(){
		super(R.layout.fm_currstar_each_board);
	}
	
	/**
	 * Stores the filter as its ordinal under the POST_FILTER class name, and setThrowArguments
	 * maps it back with values()[ordinal]. Reordering the enum constants therefore changes which
	 * filter a saved argument restores to.
	 */
	public static Fm_EachStarBoard newInstance(POST_FILTER postFilter) {
        Fm_EachStarBoard fm_Board = new Fm_EachStarBoard();
		Bundle args = new Bundle();
		args.putInt(POST_FILTER.class.getName(), postFilter.ordinal());
        fm_Board.setArguments(args);
        return fm_Board;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// isReset is inherited; when it is set, the first page loads here with the spinner shown,
		// and clearing the flag makes this happen only once.
		if(isReset){
			isReset = false;
            swipeLayout.setRefreshing(true);
			getData(true);
		}
		
		// Only the STAR_SNS tab adds the options menu built in onCreateOptionsMenu.
		if(postFilter == POST_FILTER.STAR_SNS){
			this.setHasOptionsMenu(true);
		}
	}
	
	@Override
	protected void setThrowArguments(Bundle argItem) {
		postFilter = POST_FILTER.values()[argItem.getInt(POST_FILTER.class.getName())];
	}
	
	/**
	 * 게시물 정보 리로딩
	 */
	public void reloadData() {
        // clear() resets the paging so the next request starts from the top, and true asks that
        // the adapter be emptied once before the new list is added.
        clear();
        getData(true);
	}

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        reloadData();
    }

	/**
	 * Loads the next page from wherever requestBundle stands. The flag is copied into the bundle
	 * before the request, and the method does nothing without a host activity.
	 */
	protected void getData(final boolean isResetAdapter_OnDownloadSucces_Once) {
		if(getActivity() == null){
			return;
		}

        // Each call first restores the list view; the FRIENDS-without-login branch below, or the
        // empty-friends result, may hide it again.
        llNotLogin.setVisibility(View.GONE);
        llNoFriends.setVisibility(View.GONE);
		lvMessage.setVisibility(View.VISIBLE);


        // 내친구 탭에서 로그인 안되어 있으면 버튼을 보여준다.
        if(postFilter == POST_FILTER.FRIENDS && !MainUserCtrl.getInstance().isLogon()) {
            // The swipe is disabled here, so the only way out is btnLogin, whose onClick refreshes
            // after a successful login check.
            llNotLogin.setVisibility(View.VISIBLE);
            llNoFriends.setVisibility(View.GONE);
            lvMessage.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(false);
            return;
        }

        // 첫 요청을 하는 시점에는 스와이프를 Disable 시킨다.
		// 페이지네이션 되는 동안도 Disable 된다.
		// 다운로드가 끝나면 Enable 된다.
        // 파라미터를 사용하여 페이지네이션 중단시 스와이프 리프레쉬 아이콘을 계속 보여주지 않도록 했다.
        ((Fm_HomePostList) getRealActivity().getFragment(Fm_HomePostList.class)).setAble(false);

        // The URL is built from the artist ID, the bundle's current paging state and the language
        // code held by Fm_HomePostList.
        final String url = InitUrlHelper.getMessageList(getRealActivity().getArtistID(), requestBundle, Fm_HomePostList.languageCode);
        requestBundle.isClearAdapter_BeforeAddAllList_Once = isResetAdapter_OnDownloadSucces_Once;

        // Copied now so that the callbacks below see the position this request started from,
        // whatever the bundle holds when they run.
        final boolean isFirstRequest = requestBundle.startPoint == 0;
        final int startPoint = requestBundle.startPoint;
        // View type 29 is the talk-notice header added by checkAddTalkNotice. Removing it on the
        // first page lets a fresh notice be chosen for the reloaded list.
        if(isFirstRequest) {
            // 처음 로딩이기 때문에 이야기 공지 헤더는 초기화 시키자
            removeHeaderViewHolder(29);
        }
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<MessageDTO>() {
            @Override
            public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
                return arrTemp.get(0).registTime;
            }

            @Override
            public Object OnParseData(ArrayList<MessageDTO> arrTemp, String value) {
                // ParseHelper fills arrTemp and returns extra data, which OnDownloadSuccess reads
                // as a map with the keys serverTime, talkList, hashTagMissionText and
                // hashTagPopularArrText.
                return ParseHelper.getMessageList(arrTemp, value);
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp, Object additionalDataFromParsing) {
                try {
                    if (getRealActivity() == null) {
                        return;
                    }

                    // A failed cast or a missing key lands in the catch below, which only prints;
                    // the FRIENDS empty-state check after the try still runs either way.
                    HashMap<String, Object> addiData = (HashMap<String, Object>) additionalDataFromParsing;

                    if (postFilter == POST_FILTER.ALL) {
                        // 전체 탭
                        boolean existExtraFeature = false;
                        // On the ALL tab's first page, star-time headers are tried first, and the
                        // talk notice is tried only if none were added. The mission tag is always
                        // attempted. On later pages existExtraFeature stays false, so each page
                        // may get a recommend card.
                        if (isFirstRequest) {
                            long serverTime_ms = (Long) addiData.get("serverTime");
                            // A serverTime of -1 skips the star-time check, and so does a check
                            // that is still retrying from an earlier request.
                            if (serverTime_ms != -1 && !isCheckRunning) {
                                existExtraFeature = checkAddStarTimeView(serverTime_ms);
                            }
                            if (!existExtraFeature) {
                                existExtraFeature = checkAddTalkNotice((String) addiData.get("talkList"));
                            }
                            addMissionTag((String) addiData.get("hashTagMissionText"));
                        }
                        if (!existExtraFeature) {
                            addRecommendFeature(startPoint);
                        }
                    } else if (postFilter == POST_FILTER.SCORE) {
                        // 인기 탭
                        if (isFirstRequest) {
                            // On the SCORE tab, the popular-hashtag header is added with the first
                            // page only.
                            addPopularTag((ArrayList<String>) addiData.get("hashTagPopularArrText"));
                        }
                    } else if (postFilter == POST_FILTER.STAR_SNS) {
                        boolean isShowNativeAd = AdManager.getInstance().getSp(getActivity(), "showTimeLineNativeAd", false);
                        // 설정값과 상관없이 네이티브 광고는 항상 노출
                        isShowNativeAd = true;

                        // On the STAR_SNS tab this branch requests one native ad after every
                        // successful page.
                        if (isShowNativeAd) {
                            showNativeAd();
                        }
                    }
                } catch (Exception e) {
                    System.out.println("FM_eachStarBoard getData e : " + e);
                }
                // On the FRIENDS tab, a logged-in user with no items after the download sees the
                // no-friends panel with swipe disabled, so btnRefresh is the way to retry. Every
                // other case enables the swipe again.
                if(postFilter == POST_FILTER.FRIENDS && MainUserCtrl.getInstance().isLogon() && lvMessageAdapter.getItemCount() == 0) {
                    llNoFriends.setVisibility(View.VISIBLE);
                    llNotLogin.setVisibility(View.GONE);
                    lvMessage.setVisibility(View.GONE);
                    swipeLayout.setEnabled(false);
                } else {
                    swipeLayout.setEnabled(true);
                }
            }

            @Override
            public boolean isRemoveCondition(MessageDTO removeCandidateDTO) {
                // Messages whose userID the local DB marks as denied are the ones flagged for
                // removal.
                return DBHandler.getInstance().isDenyUser(removeCandidateDTO.userID);
            }

            @Override
            public void onRemovedAllData() {
                // Runs when every item of a page was removed, and fetches again without the
                // clear-once flag so the adapter is not emptied a second time.
                getData(false);
            }

            @Override
            public void OnThreadEnd(RequestBundle<MessageDTO> requestBundle, final int requestResult) {
                swipeLayout.setRefreshing(false);
                // 페이지네이션 되는 부분 때문에 스와이프를 Enable, Disable 하면 애니메이션이 끊기는 문제가 있다.
                // 그래서 쓰레드 풀 반납 후 0.1초 후에 다시 스와이프 Enable 처리를 한다.
                FandomHandler.with(Fm_EachStarBoard.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Fm_HomePostList) getRealActivity().getFragment(Fm_HomePostList.class)).setAble(true);
                    }
                }, 100);
            }
        });
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// onPrepareOptionsMenu then hides mWrite, shows mSearch, and shows mNews only when the
		// menu has it and the activity's bar check for 1 passes.
		inflater.inflate(R.menu.eachstar, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.mWrite);
		item.setVisible(false);
		
		item = menu.findItem(R.id.mSearch);
		item.setVisible(true);
		// mNews may be absent from the inflated menu, which is why it is looked up before use.
		if(menu.findItem(R.id.mNews) != null){
			item = menu.findItem(R.id.mNews);
			item.setVisible(getRealActivity().isBarItemVisibleCheck(1));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Bar item 5 is set again on every resume, since another screen may have changed the
		// shared bar.
		getRealActivity().setBarItemVisible(5);
	}

	// Handle item selection
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// mWrite is hidden by onPrepareOptionsMenu but still handled here; the return value is
			// left to the superclass.
			int itemId = item.getItemId();
			if (itemId == R.id.mWrite) {
				getRealActivity().butWriteClicked();
			} else if (itemId == R.id.mSearch) {
				SearchActivity.startActivity(getRealActivity());
			}

			return super.onOptionsItemSelected(item);
		}

	private void showNativeAd() {
		IMNativeAdHelper.loadAd(getActivity(), new IMNativeAdHelper.IMAdLoadListener() {
			@Override
			public void onLoaded(final IMNativeAdHelper.IMNativeAdDTO imNativeAdDTO) {

				// Ads whose code the DB marks as rejected are neither tracked nor inserted.
				if(!DBHandler.getInstance().isRejectTimelineAd(imNativeAdDTO.getAdCode())){
					// Example: startPoint 40 and displayCount 20 give index 22. startPoint 0 with
					// displayCount 20 gives -18, which the max below clamps to 0.
					int adPos = (requestBundle.startPoint - requestBundle.displayCount) + 2;
					adPos = Math.max(0, adPos);
					arrNativeAds.add(imNativeAdDTO);
					lvMessageAdapter.add(adPos, imNativeAdDTO);
				}
			}

            // On failure nothing is inserted, so the page simply has no ad.
            @Override
            public void onFailed() {
            }
        });
	}

    /**
     * 헤더 뷰홀더중 특정 뷰홀더를 지워야 할 경우 아래 메서드를 사용
     */
    private void removeHeaderViewHolder(Integer... arrViewType) {
        // Takes any number of view types and removes each header type in turn.
        if (arrViewType != null) {
            for (Integer viewType : arrViewType) {
                lvMessageAdapter.removeHeaderViewHolder(viewType);
            }
        }
    }

    private void addPopularTag(ArrayList<String> arrHashTagPopularText) {
        if (arrHashTagPopularText != null) {
            // 가장 하단의 ViewType 추적
            boolean isContainLastVT = lvMessageAdapter.containHeaderVH_ByViewType(27);
            if (!isContainLastVT) {
                VH_HashTagPopular vh_HashTagPopular = VH_HashTagPopular.create(LayoutInflater.from(getActivity()), lvMessage);
                vh_HashTagPopular.show(getRealActivity(), arrHashTagPopularText);
                lvMessageAdapter.addHeaderViewHolder(27, vh_HashTagPopular);
            }
        }
    }

    private void addMissionTag(String hashTagMissionText) {
        // Null or empty text adds nothing; otherwise view type 28 is added once, in the same way
        // as the popular tag.
        if (!StringUtil.isEmpty(hashTagMissionText)) {
            // 가장 하단의 ViewType 추적
            boolean isContainLastVT = lvMessageAdapter.containHeaderVH_ByViewType(28);
            if (!isContainLastVT) {
                VH_HashTagMission vh_hashTagMission = VH_HashTagMission.create(getRealActivity(), lvMessage);
                vh_hashTagMission.show(getRealActivity(), hashTagMissionText);
                lvMessageAdapter.addHeaderViewHolder(28, vh_hashTagMission);
            }
        }
    }

    // 이야기 공지 띄우기
    private boolean checkAddTalkNotice(String rawJsonTalkNoticeList) {
        // Returns false with no host activity or no talk data, so the caller may fall back to a
        // recommend card.
        if (getActivity() == null || rawJsonTalkNoticeList == null) {
            return false;
        }

        boolean existNewTalk = false;

        ArrayList<TalkDTO> arrTalk = new ArrayList<>();
        ParseHelper.getTalkList(arrTalk, rawJsonTalkNoticeList);

        // 새로운 이야기 컨텐츠를 흘려준다.
        if (arrTalk != null) {
            for (TalkDTO dto : arrTalk) {
                // Goes through the talks in order. The first one the DB reports as a new notice is
                // added as header type 29 and logged, and then the loop stops. If any TalkDTO
                // header already exists, no talk can be added. Example: with talks A and B both
                // new and no TalkDTO header, A is added and true is returned.
                if (dto != null && DBHandler.getInstance().isNewTalkNotice(dto.talkID)) {
                    // 2개 이상 노출은 에러임
                    boolean hasDTO = false;
                    for (Pair<Integer, Object> header : lvMessageAdapter.arrHeader) {
                        if (header.second instanceof TalkDTO) {
                            hasDTO = true;
                            break;
                        }
                    }
                    if (!hasDTO) {
                        // 이야기 공지 인서트
                        lvMessageAdapter.addHeaderItem(29, dto);
                        existNewTalk = true;
                        // 노출한뒤 인서트 이야기 로그
                        DBHandler.getInstance().insertTalkNoticeLog(dto.talkID);
                        break;
                    }
                }
            }
        }

        return existNewTalk;
    }


    // 추천 기능을 현재 페이지 시작 위치 바로 다음에 넣는다.
    private void addRecommendFeature(int startPoint) {
        // Null when no feature is available or when the random pick fails its checks, and then no
        // card is added.
        RecommendFeature recommendFeature = getRecommendFeature();
        if (recommendFeature == null) {
            return;
        }

        switch (recommendFeature) {
            case LOCKSCREEN : {
                RecommendFeatureDTO lockscreenFeatureDTO = new RecommendFeatureDTO();
                lockscreenFeatureDTO.butYseOfstrID = R.string.doSetting;
                lockscreenFeatureDTO.descText = Html.fromHtml(getString(R.string.recommend_lockscreen_html));
                lockscreenFeatureDTO.recommendFeatureListener = new RecommendFeatureDTO.RecommendFeatureListener() {
                    @Override
                    public void onYesClick() {
                        LockScreenFactoryActivity.startActivity(getRealActivity(), true);
                    }

                    @Override
                    public void onNoClick() {
                        // Declining saves the opt-out and also drops LOCKSCREEN from the in-memory
                        // list, so later pages in this fragment never pick it.
                        LockScreenHelper.setRecieveRecommend(getActivity(), false);
                        arrAvailableRecommendFeature.remove(RecommendFeature.LOCKSCREEN);
                    }
                };
                // Goes in as a list item rather than a header, one row after the page's start.
                lvMessageAdapter.add(startPoint + POS_RECOMMEND_FEATURE, lockscreenFeatureDTO);
            }
            break;

            case STARTIME : {
                RecommendFeatureDTO strtimeFeatureDTO = new RecommendFeatureDTO();
                String groupStarTimeText = getRealActivity().getGroupStarTimeText();
                strtimeFeatureDTO.butYseOfstrID = R.string.doSetting;
                // The group's star-time text fills the HTML template's argument before it is
                // turned into styled text.
                strtimeFeatureDTO.descText = Html.fromHtml(getString(R.string.recommend_startime_html, groupStarTimeText));
                strtimeFeatureDTO.recommendFeatureListener = new RecommendFeatureDTO.RecommendFeatureListener() {
                    @Override
                    public void onYesClick() {
                        StarTimeAlarmSettingActivity.startActivity(getRealActivity());
                    }

                    @Override
                    public void onNoClick() {
                        // Same opt-out as the lock-screen card, applied to STARTIME.
                        StarTimeAlarmHelper.setRecieveRecommend(getActivity(), false);
                        arrAvailableRecommendFeature.remove(RecommendFeature.STARTIME);
                    }
                };
                lvMessageAdapter.add(startPoint + POS_RECOMMEND_FEATURE, strtimeFeatureDTO);
            }
            break;
        }
    }

    // 추천 기능 랜덤 선택
    private RecommendFeature getRecommendFeature() {
        RecommendFeature result = null;

        // Builds the candidate list once; later calls reuse it with any opt-outs already removed.
        initAvailableRecommendFeatures();

        if (arrAvailableRecommendFeature.size() != 0) {
            // Only one random pick is made per call. If the picked feature fails its checks, the
            // result is null even when the other feature would qualify. Example: both features are
            // listed, STARTIME is picked and the artist already has an alarm, so there is no card
            // on that page.
            int randomIndex = randomForRecommend.nextInt(arrAvailableRecommendFeature.size());
            RecommendFeature randomFeature = arrAvailableRecommendFeature.get(randomIndex);
            switch (randomFeature) {
                case LOCKSCREEN : {
                    int lockscreenRecommendCount = LockScreenHelper.getRecommendedCount(getActivity());
                    if (!LockScreenHelper.isActive(getActivity()) && isDoRecommendFeature(lockscreenRecommendCount)) {
                        // The stored count goes up only when the card is actually chosen, which
                        // makes the first pick always show and later picks follow the 1-in-20
                        // chance.
                        LockScreenHelper.setRecommendedCount(getActivity(), lockscreenRecommendCount + 1);
                        result = RecommendFeature.LOCKSCREEN;
                    }
                }
                break;

                case STARTIME : {
                    int starTimeRecommendCount = StarTimeAlarmHelper.getRecommendedCount(getActivity());
                    // Skipped when an alarm already exists for this artist, which the activity
                    // supplies.
                    if (!StarTimeAlarmHelper.hasAlarm(getActivity(),getRealActivity().getArtistID()) && isDoRecommendFeature(starTimeRecommendCount)) {
                        StarTimeAlarmHelper.setRecommendedCount(getActivity(), starTimeRecommendCount + 1);
                        result = RecommendFeature.STARTIME;
                    }
                }
                break;
            }

        }

        return result;
    }

    Random randomForRecommend = new Random();

    // 롤링할 리스트 미리 만듦
    ArrayList<RecommendFeature> arrAvailableRecommendFeature;

    /**
     * Starts from every RecommendFeature value and drops those the user opted out of in stored
     * settings; the card listeners remove later opt-outs.
     */
    private ArrayList<RecommendFeature> initAvailableRecommendFeatures() {
        if (arrAvailableRecommendFeature == null) {
            arrAvailableRecommendFeature = new ArrayList<RecommendFeature>(Arrays.asList(RecommendFeature.values()));
            if (!LockScreenHelper.isRecieveRecommend(getActivity())) {
                arrAvailableRecommendFeature.remove(RecommendFeature.LOCKSCREEN);
            }
            if (!StarTimeAlarmHelper.isRecieveRecommend(getActivity())) {
                arrAvailableRecommendFeature.remove(RecommendFeature.STARTIME);
            }
        }
        return arrAvailableRecommendFeature;
    }

    private boolean isDoRecommendFeature(int recommendedCount) {
        // 한 번도 추천한 적 없으면 한 번은 무조건 추천
        if (recommendedCount == 0) {
            return true;
        }
        // 한번 노출 한 다음부터는 20회 중 한번씩 추천
        else {
            if (randomForRecommend.nextInt(20) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds star-time headers once the activity's artist list has loaded, and until then posts
     * itself again every 100 ms. Only a pass that runs at once can report true to getData; a
     * delayed pass may add headers after the caller has already added a talk notice or a card.
     */
    private boolean checkAddStarTimeView(final long serverTime_ms) {
        boolean existStarTime = false;

        if (getActivity() == null) {
            checkAddEnd();
            return existStarTime;
        }

        // Set so that another first-page download skips this check while retries are pending.
        isCheckRunning = true;

        //아티스트 리스트를 얻어오는 중인지 체크, 얻어 온 후 이를 제어
        if (!getRealActivity().isLoadedArtistList) {
            if (checkRunedCount > MAX_CHECK_RUN) {
                checkAddEnd();
                return existStarTime;
            }

            FandomHandler.with(Fm_EachStarBoard.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAddStarTimeView(serverTime_ms);
                    checkRunedCount++;
                }
            }, 100);

            return existStarTime;
        }

        // Server time minus device time in ms: a server time of 1,000,500 with a device time of
        // 1,000,000 gives an offset of 500, stored on each DTO that is added.
        int serverTimeOffset = (int) (serverTime_ms - System.currentTimeMillis());

        ArrayList<StarTimeDTO> arrStarTimeList = getRealActivity().getValidStarTimeList();
        // 스타타임 인서트
        for (StarTimeDTO dto : arrStarTimeList) {
            if (dto != null) {
                // 같은 스타의 스타타임이 이미 있으면 넣지 않는다
                boolean hasDTO = false;
                for (Pair<Integer, Object> header : lvMessageAdapter.arrHeader) {
                    // A star time counts as a duplicate when a StarTimeDTO header with the same
                    // artistPersonalID is already present.
                    if (header.second instanceof StarTimeDTO && dto.artistPersonalID.equals(((StarTimeDTO) header.second).artistPersonalID)) {
                        hasDTO = true;
                        break;
                    }
                }
                if (!hasDTO) {
                    dto.serverTimeOffset = serverTimeOffset;
                    // Star-time headers use view type 21.
                    lvMessageAdapter.addHeaderItem(21, dto);
                    existStarTime = true;
                }
            }
        }

        checkAddEnd();

        return existStarTime;
    }

    private void checkAddEnd() {
        // Ends a check, whether it succeeded or gave up, so the next first page may check again.
        isCheckRunning = false;
        checkRunedCount = 0;
    }

    @Override
	public void onDestroy() {

		// The adapter is null if the views were never built; otherwise its star timers are cleared
		// before the ads are released.
		if(lvMessageAdapter != null){
			lvMessageAdapter.clearStarTimer();
		}
		clearNativeAds();
		super.onDestroy();
	}

	/**
	 * Detaches each ad's imNative, skipping null entries, and then empties the list; it is
	 * synchronized so that destroy and reload do not walk the list together.
	 */
	synchronized private void clearNativeAds() {

		try {
			for (IMNativeAdHelper.IMNativeAdDTO ad : arrNativeAds) {

				if (ad == null || ad.imNative == null) {
					continue;
				}

				// 광고 제거시 반드시 실행해야 광고 관련 리소스가 제거
				ad.imNative.detachFromView();
			}

			arrNativeAds.clear();
		} catch (Exception e) {
		}
	}

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btnLogin) {
            // Refreshes only when logonCheck reports the user as logged in.
            if (MainUserCtrl.getInstance().logonCheck(getRealActivity())) {
                onRefresh();
            }
        } else if (id == R.id.btnRefresh) {
            onRefresh();
        }
    }

    @Override
	protected void initViews(LayoutInflater inflater, View v) {

        llNoFriends = (RelativeLayout) v.findViewById(R.id.llNoFriends);
        llNotLogin = (RelativeLayout) v.findViewById(R.id.llNotLogin);
        btnLogin = (Button) v.findViewById(R.id.btnLogin);
        btnRefresh = (Button) v.findViewById(R.id.btnRefresh);

        btnLogin.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);

		lvMessage = (RecyclerView) v.findViewById(R.id.lvMessage);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        swipeLayout.setOnRefreshListener(this);
        lvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the activity, this fragment and the RecyclerView; requestBundle
        // below is tied to the same adapter.
        lvMessageAdapter = new AdapterCurrStarEachBoard(getRealActivity(), this, lvMessage);
		lvMessage.setAdapter(lvMessageAdapter);

        // parentNum 0 and the filter's value go into the bundle that getMessageList later reads to
        // build the request.
        requestBundle = new RequestBundle<>(getActivity(), lvMessage, lvMessageAdapter);
        requestBundle.put("parentNum", 0);
		requestBundle.put("target", postFilter.value);
		
        // Tabs other than STAR_SNS share Fm_HomePostList's scroll listener and move the refresh
        // spinner to the 100 to 300 px range; STAR_SNS drops the list padding.
        if(postFilter != POST_FILTER.STAR_SNS){
            lvMessage.addOnScrollListener(((Fm_HomePostList) getRealActivity().getFragment(Fm_HomePostList.class)).scrollListener);
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getRealActivity().getResources().getDisplayMetrics());
            swipeLayout.setProgressViewOffset(false, 100, 300);
        }
        else{
            lvMessage.setPadding(0, 0, 0, 0);
        }
	}

	private void clear(){

		// Ads are detached before the paging reset so that no native ad stays attached across the
		// reload.
		clearNativeAds();

		if(requestBundle != null)
		{
			requestBundle.reset();
		}
		
		// Example: with 75 items, which is at least 60, the image memory cache is cleared; with 40
		// it is kept.
		if(lvMessageAdapter != null && lvMessageAdapter.getItemCount() >= MAX_LIMIT_MESSAGE_COUNT_TO_CLEAR_MEMORY){
            GlideHelper.clearMemory(getActivity());
		}
	}
	
	
	@Override
	protected EachStarActivity getRealActivity(){
		// Casts the host to EachStarActivity; this is null when detached, which is why several
		// callers check getActivity first.
		return (EachStarActivity)getActivity();
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO msgDTO) {

		// Of the RedrawManager callbacks, this one and redrawSingleRow act only on MessageDTO
		// items, and each is skipped when there is no adapter.
		if(msgDTO instanceof MessageDTO && lvMessageAdapter != null)
		{
			lvMessageAdapter.remove(msgDTO);
		}
	}

	@Override
	public void redrawSingleRow(MessageBaseDTO msgDTO) {

		if(msgDTO instanceof MessageDTO && lvMessageAdapter != null)
		{
			lvMessageAdapter.notifyItemChanged(msgDTO);
		}
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO changedDTO) {

		if(lvMessageAdapter != null)
		{
			// Redraws every row rather than only the changed item.
			lvMessageAdapter.notifyDataSetChanged();
		}
	}
}
