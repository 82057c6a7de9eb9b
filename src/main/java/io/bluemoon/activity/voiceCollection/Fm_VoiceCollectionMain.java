/*
 * Shows a voice collection in a RecyclerView with two tabs, listen and archive, plus a member
 * filter panel, a search box and an admin toggle between pending and full lists. initViews creates
 * the adapter, the paging bundle, the buttons and the animations. The first onActivityCreated then
 * fills voiceDTO with the request parameters, builds the member selector, selects tab 0 and calls
 * startParseThread, so initViews must run first. startParseThread picks a URL from voiceDTO and
 * the admin flag, downloads through RequestArrayData and adds parsed rows to the adapter. Tapping
 * a row opens a status dialog whose buttons stop the shared audio player, or download or delete
 * depending on the tab shown at click time.
 */
package io.bluemoon.activity.voiceCollection;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.artistlist.categorization.Adapter_Gv_ArtistList;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.utils.DialogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 보이스 콜렉션 메인화면
 */
public class Fm_VoiceCollectionMain extends FragmentBase implements AdapterView.OnItemClickListener {

    public Dialog ConfirmDlg;

    private View flMembers;
    ArtistSelectHelper artistSelectHelper;
    /**
     * 상태표시줄 뷰 주소
     */
    public View RepeatView;
    /**
     * 상태표시줄 다이얼로그 주소
     */
    public Dialog RepeatDlg;


    /**
     * Loaded in initViews and used only by setVisibleFlMembers to slide the member panel in and
     * out.
     */
    Animation anim_appear_down;
    Animation anim_disappear_up;

    /**
     * Both row-click paths open the status dialog only while this is false.
     */
    public boolean isFinish = false;
    private boolean isGroup = false; // 그룹인지 아닌지

    /**
     * Only read for the admin artist ID; each tap on the history menu item flips it, and
     * startParseThread then asks for the pending list when true and the normal list when false.
     */
    private boolean flAdmPendingFlag = false; // 히스토리로 볼것이냐 펜딩 전부보냐

    /**
     * 오디오 매니저 주소
     */
    public AudioManager audioManager = null;

    /**
     * 유저 정보 가져오기
     */
    public VoiceCollectionDTO voiceDTO;

    private VoiceCollectionLvAdapter adapterVoiceCollection;
    /**
     * 페이징 클래스
     */
    public RequestBundle<VoiceCollectionDTO> requestBundle;
    /**
     * 보이스 컬렉션 리스트뷰 링크
     */
    public RecyclerView lvVoiceCollectionList;

    private Button butVoiceListen;
    private Button butMyArchive;
    /**
     * 0 is the listen tab and 1 the archive tab. It drives the adapter's tab filter, whether
     * downloaded rows are added, and whether the dialog's second button downloads or deletes.
     */
    private int tab;

    boolean isAdmin = false;

    /**
     * Set from outside by VoiceCollectionActivity and read only during the first
     * onActivityCreated, so a value set after that first run does not change voiceCollectionMode.
     */
    public boolean isSelectMode = false;

    public enum VoiceCollectionMode {
        NORMAL, SELECT
    }

    private SearchView searchView;
    /**
     * 기본 모드는 일반 모드
     */
    public VoiceCollectionMode voiceCollectionMode = VoiceCollectionMode.NORMAL;

    /**
     * A new fragment instance starts true again, so only a recreated instance repeats the
     * first-run setup.
     */
    private boolean isReset = true;

    public Fm_VoiceCollectionMain() {
        super(R.layout.fm_voice_collection_main);
    }

    /**
     * Viewpager 로 다시 돌아올때 리스트를 유지하기 위해서 최초 한번만 초기화함.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isReset) {
            //초기화
            isReset = false;
            // voiceDTO doubles as the request parameter set handed to InitUrlHelper in
            // startParseThread.
            voiceDTO = new VoiceCollectionDTO();
            voiceDTO.artistID = getRealActivity().getArtistID();
            voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;

            // The same fixed artist ID test appears in onPrepareOptionsMenu and startParseThread;
            // all three must change together or the menu and the requested list disagree.
            if (voiceDTO.artistID.equals("19810325")) {
                // 관리자 일 경우. 2: Pending
                voiceDTO.ePending = 2;
            } else {
                // 관리자가 아닌 일반 유저는, 0 : Open
                voiceDTO.ePending = 0;
            }
            // 멤버 소스 가져오기
            isGroup = DBHandler.getInstance().getArtistCount(getRealActivity().getArtistID()) > 1;//멤버가 2명 이상일때 isGroup이 true로 변경됨
            // getView() is already non-null in onActivityCreated, so the grid lookup here finds
            // the inflated layout.
            artistSelectHelper = new ArtistSelectHelper(getRealActivity(), isGroup, getRealActivity().getArtistID(),(GridView) getView().findViewById(R.id.gvMembers));//멤버선택화면
            artistSelectHelper.setLisnter(new ArtistSelectHelper.OnArtistSelectHelperListener() {
                @Override//멤버선택에 따라 분류필터처리
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 멤버가 변경되었으므로 , TAG 값이 달라지는데, 이 TAG 값은 startParseThread()에서 사용된다.
                    requestBundle.reset();
                    // Both lists are cleared and the shown tab reloaded, so rows of the previous
                    // member don't mix with the new results and the archive tab keeps its rows.
                    //모든 보이스 리스트 갱신함
                    adapterVoiceCollection.setTabFilter(tab);
                }

                @Override
                public void onLoadedArtistList(Adapter_Gv_ArtistList adapterArtistList, ArrayList<ArtistDTO> arrArtistList) {
                }
            });
            // Runs only on the first pass, after isSelectMode has had its chance to be set.
            if (isSelectMode) {
                voiceCollectionMode = VoiceCollectionMode.SELECT;
            }

            // The tab field already defaults to 0, so button states and the filter start out in
            // agreement.
            setTabSelection(0);
            startParseThread();
        }

        // Called on every onActivityCreated, not just the first, so the menu comes back after the
        // fragment is reattached.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // 액션바
        inflater.inflate(R.menu.voice_collection, menu);
        //voice_collection.xml 을 기본으로 액션바를 셋팅한다.

        final MenuItem searchItem = menu.findItem(R.id.mSearch);
        // searchView

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // 검색창의 돋보기아이콘 변경

        Field searchField;
        // Reads the support SearchView's private mSearchButton field by reflection to swap the
        // magnifier icon; any failure, such as a missing field or a null value, is caught and the
        // default icon stays.
        try {
            searchField = SearchView.class.getDeclaredField("mSearchButton");
            searchField.setAccessible(true);
            ImageView closeBtn = (ImageView) searchField.get(searchView);
            closeBtn.setImageResource(R.drawable.icon_ab_search_voice);
        } catch (Exception e) {
            // searchView 버튼 예외처리
        }

        // 검색 힌트 설정
        searchView.setQueryHint(getString(R.string.searchStarViewHint));

        // Filtering happens on each text change; returning false from submit leaves the
        // SearchView's default submit handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchVoice(newText);
                return false;
            }
        });
        SearchManager searchManager = (SearchManager) getRealActivity().getSystemService(Context.SEARCH_SERVICE);
        // Searchable info is set only when the search service is available; the query listener
        // works either way.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getRealActivity().getComponentName()));
        }
        // The search box starts collapsed to its icon until tapped.
        searchView.setIconifiedByDefault(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Recomputed on every menu preparation from voiceDTO, so it needs onActivityCreated to
        // have filled voiceDTO first.
        isAdmin = voiceDTO.artistID.equals("19810325");

        //자신 업로드 현황은 관리자에게만 보인다.
        menu.findItem(R.id.mVoiceHistory).setVisible(isAdmin);

        // 검색은 항상 보인다.
        menu.findItem(R.id.mSearch).setVisible(true);

        // 상단 메뉴 Sort 는 일반 유저에게만 보인다.
        menu.findItem(R.id.mVoiceCollectionSort).setVisible(!isAdmin);

        // 업로드 메뉴는 숨긴다.
        menu.findItem(R.id.mVoiceCollectionUpload).setVisible(false);

    }

    /**
     * 녹음가능 화면으로 이동
     *
     * @param activity
     * @param artistId
     */
    public void startToUploadVoice(FandomBaseActivity activity, String artistId) {
        Intent intent = new Intent(activity, VoiceCollectionUploadActivity.class);
        intent.putExtra("artistID", artistId);
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The upload item is hidden in onPrepareOptionsMenu, so in the shown flow only the sort
        // and history branches are reached from the action bar.
        final int itemId = item.getItemId();
        if (itemId == R.id.mVoiceCollectionUpload) {
            //voiceuploadactivity로 넘어간다. logonCheck()로 유저가 로그인 상태인지 확인한다, 로그인 상태라면 무조건 업로드 창이 나온다.
            if (MainUserCtrl.getInstance().logonCheck(getRealActivity())) {
                startToUploadVoice(getRealActivity(), voiceDTO.artistID);
            }
        } else if (itemId == R.id.mVoiceCollectionSort) {
            // The sort item toggles the member panel; it is visible only for non-admin artist IDs.
            if (flMembers.getVisibility() == View.VISIBLE) {
                setVisibleFlMembers(View.GONE);
            } else {
                setVisibleFlMembers(View.VISIBLE);
            }
        }else if (itemId == R.id.mVoiceHistory){//관리자모드
            // Both branches reset the bundle the same way and reload; only the flag differs. For
            // example, the first tap sets it true and loads pending items, and a second tap sets
            // it false and loads the normal list.
            if (!flAdmPendingFlag) {
                flAdmPendingFlag = true;
                requestBundle.reset(true, false);
                startParseThread();
            } else {
                requestBundle.reset(true, false);
                flAdmPendingFlag = false;
                startParseThread();
            }
        }
        // The super result is returned whether or not a branch above handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 리스트뷰를 누를시 체크
     */
    // ListView 이벤트 OnClick
    // 내가보는 재생화면
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reacts only when the parent's id is the list's id; clicks from any other AdapterView are
        // ignored.
        final int vid = parent.getId();

        if(vid ==R.id.lvVoiceCollectionList){
            // 먼저,position Index로, adapter 에서, DTO 아이템을 가져와야 함.
            final VoiceCollectionDTO voiceDTO = adapterVoiceCollection.getItem(position);
            
            if (isFinish == false) {
                // The dialog view and its cancel listener come from the shared
                // VoiceCollectionHelper singleton, so playback state is shared with it.
                RepeatView = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(getRealActivity(), voiceDTO);
                RepeatDlg = DialogUtil.getInstance().showCustomDialog(getRealActivity(), RepeatView, true);
                RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);
                
                LinearLayout buttonVoiceCancel = (LinearLayout) RepeatView.findViewById(R.id.butVoiceCancel);

                buttonVoiceCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The player is stopped, then released, then cleared in the helper, so no
                        // later call reaches a released player through getAudioPlayer.
                        if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
                            VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
                            VoiceCollectionHelper.getInstance().getAudioPlayer().release();
                            VoiceCollectionHelper.getInstance().setAudioPlayer(null);
                        }
                        RepeatDlg.dismiss();
                    }
                });
                //download
                LinearLayout buttonVoiceDownload = (LinearLayout) RepeatView.findViewById(R.id.butVoiceDownload);
                if(tab==1){
                }
                // tab is read when the button is pressed, not when the dialog opened: tab 0
                // downloads, any other value deletes through the adapter.
                buttonVoiceDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (tab == 0) {
                            VoiceCollectionHelper.getInstance().showDownloadDlg(getRealActivity(), voiceDTO);
                        } else {
                            adapterVoiceCollection.showDeleteDlg(voiceDTO);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initViews(LayoutInflater inflater,View v) {
        anim_appear_down = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
        anim_disappear_up = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_disappear_up_fast);

        flMembers = v.findViewById(R.id.flMembers);

        lvVoiceCollectionList = (RecyclerView) v.findViewById(R.id.lvVoiceCollectionList);
        lvVoiceCollectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starting a drag on the list hides the member panel if it is showing.
        lvVoiceCollectionList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 스크롤이 발생할 때, 멤버리스트 숨김.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING && flMembers.getVisibility()== View.VISIBLE) {
                    setVisibleFlMembers(View.GONE);
                }
            }
        });



        butVoiceListen = (Button) v.findViewById(R.id.butVoiceListen);
        butMyArchive = (Button) v.findViewById(R.id.butMyArchive);


        butVoiceListen.setOnClickListener(onTabClickListener);
        butMyArchive.setOnClickListener(onTabClickListener);

        //보이스컬렉션 - 어답터정의 click 리스너
        adapterVoiceCollection = new VoiceCollectionLvAdapter(getRealActivity(), this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position =  lvVoiceCollectionList.getChildAdapterPosition(v);
                final VoiceCollectionDTO voiceDTO = adapterVoiceCollection.getItem(position);

                if (!isFinish) {
                    RepeatView = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(getRealActivity(), voiceDTO);
                    RepeatDlg = DialogUtil.getInstance().showCustomDialog(getRealActivity(), RepeatView, true);
                    RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);
                    LinearLayout buttonVoiceCancel = (LinearLayout) RepeatView.findViewById(R.id.butVoiceCancel);

                    buttonVoiceCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
                                VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
                                VoiceCollectionHelper.getInstance().getAudioPlayer().release();
                                VoiceCollectionHelper.getInstance().setAudioPlayer(null);
                            }
                            RepeatDlg.dismiss();
                        }
                    });
                    //download
                    LinearLayout buttonVoiceDownload = (LinearLayout) RepeatView.findViewById(R.id.butVoiceDownload);
                    if (tab == 1) {
                    }
                    buttonVoiceDownload.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (tab == 0) {
                                VoiceCollectionHelper.getInstance().showDownloadDlg(getRealActivity(), voiceDTO);
                            } else {
                                adapterVoiceCollection.showDeleteDlg(voiceDTO);
                            }
                        }
                    });
                }
            }
        });

        // The bundle ties paging to this list and adapter and is passed to each InitUrlHelper call
        // and to RequestArrayData, so its reset calls elsewhere affect the next startParseThread.
        requestBundle = new RequestBundle<>(getRealActivity(), lvVoiceCollectionList, adapterVoiceCollection);
        requestBundle.displayCount = 50;

        lvVoiceCollectionList.setAdapter(adapterVoiceCollection);
    }

    @Override
    public void onPause() {
        // Hides the member panel before pausing, so it is not left open when the fragment comes
        // back.
        if (flMembers.getVisibility() == View.VISIBLE) {
            setVisibleFlMembers(View.GONE);
        }
        super.onPause();
    }

    private void searchVoice(CharSequence key) {
        // Android's Filter runs the filtering off the calling thread and publishes results back to
        // the adapter later, so the list can update after this returns.
        adapterVoiceCollection.getFilter().filter(key);
    }

    /**
     * 파싱 스레드 기능
     */
    public void startParseThread() {
        // url 콜 발생

        final String url;
        // With the admin artist ID the URL is the pending list or the full list, depending on
        // flAdmPendingFlag. Any other artist gets the list narrowed by the selected member's tag
        // preset.
        if (voiceDTO.artistID.equals("19810325")) {

            if (flAdmPendingFlag) {
                // 관리자용 펜딩 리스트
                url = InitUrlHelper.getAdmPendingVoiceList(voiceDTO, requestBundle);
            } else {
                url = InitUrlHelper.getVoiceCollectionList(voiceDTO, requestBundle);
            }
        }else {
            // 멤버 목록에서, 멤버 하나를 선택하고 왔기 때문에, 그 선택한 멤버에 대한 TAG 값을 지정해야 제대로 필터링 되어서 나온다.
            voiceDTO.tagPresetID = artistSelectHelper.getSelectedTagPresetID(0);

            url = InitUrlHelper.getVoiceCollectionList(voiceDTO, requestBundle);
        }

        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<VoiceCollectionDTO>() {
            @Override
            public Object OnParseData(ArrayList<VoiceCollectionDTO> arrTemp, String strData) {
                return ParseHelper.getVoiceCollection(arrTemp, strData);
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<VoiceCollectionDTO> rb, ArrayList<VoiceCollectionDTO> requestBundle, Object additionalDataFromParsing) {
                // The parameter named requestBundle is the parsed row list and shadows the field.
                // Rows are added only while tab 0 is shown, so a page that arrives while the
                // archive tab is open is not added.
                if (tab == 0) {
                    adapterVoiceCollection.addOrigianlArray(requestBundle);
                }


            }
        });
    }


    /**
     * 보이스 듣기 / 내 보관함 tab
     */
    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listen tab only switches the filter. The archive tab also clears the member
            // selection and hides the panel before switching. Neither branch starts a new
            // download.
            int viewId = v.getId();
            if (viewId == R.id.butVoiceListen) {
                tab = 0;
            } else if (viewId == R.id.butMyArchive) {
                tab = 1;
                artistSelectHelper.clearSelection();

                if (flMembers.getVisibility() == View.VISIBLE) {
                    setVisibleFlMembers(View.GONE);
                }
            }

            setTabSelection(tab);
            adapterVoiceCollection.setTabFilter(tab);
        }


    };


    /**
     * The active tab's button is disabled, so tapping it again does nothing. The activity bar item
     * values differ per tab, and any tab value other than 0 or 1 changes nothing.
     */
    private void setTabSelection(int tab) {
        switch (tab) {
            case 0:
                getRealActivity().setBarItemVisible(31);

                butVoiceListen.setSelected(true);
                butMyArchive.setSelected(false);
                butVoiceListen.setEnabled(false);
                butMyArchive.setEnabled(true);

                break;
            case 1:
                getRealActivity().setBarItemVisible(23);

                butVoiceListen.setSelected(false);
                butMyArchive.setSelected(true);
                butVoiceListen.setEnabled(true);
                butMyArchive.setEnabled(false);
                break;
            default:
                break;
        }
    }


    /* 멤버선택 VISIBLE / UNVISIBLE */
    private void setVisibleFlMembers(final int visible) {
        // Posted through FandomHandler for this fragment, so the change runs as a later task
        // rather than inside the caller.
        FandomHandler.with(this).post(new Runnable() {
            @Override
            public void run() {
                if (visible == View.VISIBLE) {
                    // Showing sets VISIBLE before the animation so the slide-in is drawn.
                    flMembers.setVisibility(View.VISIBLE);
                    flMembers.startAnimation(anim_appear_down);
                } else {
                    // Hiding sets GONE only in onAnimationEnd, after the slide-out has played. The
                    // listener is set right after startAnimation and replaced on each hide.
                    flMembers.startAnimation(anim_disappear_up);
                    anim_disappear_up.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flMembers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();}
}
