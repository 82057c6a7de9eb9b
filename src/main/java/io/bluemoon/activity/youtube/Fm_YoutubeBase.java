/*
 * Shows a scrollable list of YouTube search results with keyword search, paging and a favorites
 * view stored in the local database. The first search runs from onActivityCreated; later pages are
 * fetched by getData as isCanGetData reports the scroll position. Each search page is requested
 * first, then a second detail request fills in those same video objects, and they are appended to
 * arrYoutubeVideoList. youtubeViewMode decides whether a tap plays the video, returns its link to
 * the caller (SELECT), or whether the list holds the favorites (FAVORITE). Switching modes swaps
 * the adapter contents between arrYoutubeVideoList and arrFavYoutubeVideoList.
 */
package io.bluemoon.activity.youtube;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.activities.YoutubeStandaloneActivity;
import io.bluemoon.activities.YoutubeVideoBaseActivity;
import io.bluemoon.activities.YoutubeVideoListAdapter;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.YoutubeUtil;
import io.bluemoon.values.Values;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class Fm_YoutubeBase extends FragmentBase implements AdapterView.OnItemClickListener {
    private boolean isStartWithPlay = false;

    private boolean isFullScreen = false;
    private boolean isFirstPlay = true;
    private boolean mAutoRotation = false;

    /**
     * Static, so every instance shares it; it holds the last position reported to isCanGetData in
     * NORMAL or SELECT mode and is used to scroll back after leaving favorites.
     */
    public static int currNormalPos = 0;
    public static YouTubePlayerSupportFragment vYoutubeView = null;
    /**
     * Guards the first load so a repeated onActivityCreated does not run the search again; it only
     * turns false after a successful start.
     */
    private boolean isReset = true;
    private String searchTarget;
    /**
     * Paging token for the search request; an empty string starts from the first page and each
     * parsed response replaces it.
     */
    protected String pageToken;
    protected RequestBundle<YoutubeVideoDTO> requestBundle;
    /**
     * Tied to the list view and adapter, unlike requestBundle, and used only for the detail
     * request.
     */
    protected RequestBundle<YoutubeVideoDTO> requestBundleVideos;

    public RecyclerView lvYoutubeVideoList;

    protected YoutubeVideoListAdapter youtubeVideoListAdapter;

    /**
     * Accumulates every loaded search result across pages; it is the source for restoring the
     * normal list after favorites.
     */
    protected ArrayList<YoutubeVideoDTO> arrYoutubeVideoList = new ArrayList<YoutubeVideoDTO>();
    protected ArrayList<YoutubeVideoDTO> arrFavYoutubeVideoList = new ArrayList<YoutubeVideoDTO>();

    public YoutubeVideoBaseActivity.YoutubeViewMode youtubeViewMode = YoutubeVideoBaseActivity.YoutubeViewMode.NORMAL;
    protected TextView tvFavorityYoutubeEmpty;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no default search target the method returns before setHasOptionsMenu, so no menu is
        // shown and isReset stays true for the next attempt.
        if (isReset) {
            searchTarget = YoutubeUtil.getDefaultSearchTarget(getRealActivity());
            if (searchTarget == null) {
                Toast.makeText(getActivity(), "search Target is null", Toast.LENGTH_LONG).show();
                return;
            }
            getRealActivity().setBarItemVisible(7);
            getData();
            isReset = false;
        }
        setHasOptionsMenu(true);
    }

    public Fm_YoutubeBase() {
        super(R.layout.fm_youtube_base);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        lvYoutubeVideoList = (RecyclerView) v.findViewById(R.id.lvYoutubeVideoList);

        youtubeVideoListAdapter = new YoutubeVideoListAdapter(getRealActivity(), this, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getChildAdapterPosition gives a negative value when the view is no longer bound
                // to an adapter position, which the bounds check below rejects.
                int itemPosition = lvYoutubeVideoList.getChildAdapterPosition(v);
                if (youtubeVideoListAdapter != null && itemPosition >= 0
                    && youtubeVideoListAdapter.getCount() > itemPosition)
                {
                    YoutubeVideoDTO video = youtubeVideoListAdapter.getItem(itemPosition);
                    // In SELECT mode the tapped video goes back to the caller as the result.
                    if (youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.SELECT) {
                        getRealActivity().setResult(FandomBaseActivity.RESULT_OK, new Intent().putExtra("youtubeLink", video.youtubeLink));
                        getRealActivity().finish();
                    } else {
                        playVideoAtSelection(video.youtubeLink, 0);
                    }
                }
            }
        });

        lvYoutubeVideoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only requestBundle is passed to the search request and isCanGetData, so its state
        // controls paging.
        requestBundle = new RequestBundle<YoutubeVideoDTO>();
        requestBundleVideos = new RequestBundle<YoutubeVideoDTO>(getRealActivity(), lvYoutubeVideoList,
                youtubeVideoListAdapter);

        lvYoutubeVideoList.setAdapter(youtubeVideoListAdapter);
    }

    /**
     * Opens the video in YoutubeStandaloneActivity; a missing activity is only printed to standard
     * output, so the tap does nothing visible.
     */
    void playVideoAtSelection(String link, int currentTime)
    {
        final Intent intent = new Intent(getContext(),
                YoutubeStandaloneActivity.class);
        intent.putExtra("youtubeLink", link);

        try
        {
            getRealActivity().startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            System.out.println("showContentYoutube 에러 There are no ActivityNotFoundException! = " + e);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.video, menu);

        MenuItem searchItem = menu.findItem(R.id.mSearchVideo);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Replace the search button icon through reflection; failures are ignored
        try
        {
            // mSearchButton is a private field of the support SearchView; if it is missing or not
            // an ImageView, the catch keeps the default icon.
            Field mSearchButton = SearchView.class.getDeclaredField("mSearchButton");
            mSearchButton.setAccessible(true);
            ImageView closeBtn = (ImageView) mSearchButton.get(searchView);
            closeBtn.setImageResource(R.drawable.icon_ab_search_video);
        } catch (Exception e)
        {
        }

        searchView.setQueryHint(getRealActivity().getString(R.string.videoSearch));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText) {
                return false;
            }

            // A new query drops all paging state in both bundles, empties the accumulated list and
            // clears the token so the search starts from its first page. Returning false lets the
            // SearchView also run its own submit handling.
            public boolean onQueryTextSubmit(String query) {
                requestBundle.reset(true, true);
                requestBundleVideos.reset(true, true);
                arrYoutubeVideoList.clear();
                searchTarget = query;
                pageToken = "";
                getData();
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // The searchable info is only attached when the system search service is available.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
        }

        searchView.setIconifiedByDefault(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // The favorites item is hidden in SELECT mode, so favorites can't be opened while picking
        // a video.
        boolean isSelectMode = youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.SELECT;

        menu.findItem(R.id.mNews).setVisible(
                getRealActivity().isBarItemVisibleCheck(1)
                );
        menu.findItem(R.id.mSearchVideo).setVisible(
                getRealActivity().isBarItemVisibleCheck(2)
                );

        menu.findItem(R.id.mFavorite)
                .setVisible(
                        getRealActivity().isBarItemVisibleCheck(4)
                                && !isSelectMode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == R.id.mFavorite)
        {
            // Acts as a toggle: from NORMAL it opens favorites; from any other mode it returns to
            // the normal list. The call still falls through to super.
            if (youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.NORMAL)
            {
                showFavoriteList();
            } else
            {
                hideFavoriteList();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean getFullScreen()
    {
        return isFullScreen;
    }

    public void startAddMessage()
    {
        if (MainUserCtrl.getInstance().logonCheck(getRealActivity()))
        {
            Bundle args = new Bundle();
            // The link comes from the adapter's current item, and the YOUTUBE ordinal tells
            // AddMessageActivity which kind of attachment to start with.
            args.putString("youtubeLink", youtubeVideoListAdapter.getCurrLink());
            args.putInt(AddMessageActivity.StartWithAddItem.class.getName(),
                    AddMessageActivity.StartWithAddItem.YOUTUBE.ordinal());
            AddMessageActivity.startActivityForResult(getRealActivity(), args);
        }
    }

    public void getData() {
        // Builds the keyword search URL from the page size in requestBundle, the current search
        // target and pageToken.
        String url = InitUrlHelper.getYoutubeListByKeywordSearch(requestBundle.displayCount, searchTarget,
                        pageToken
                    );

        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<YoutubeVideoDTO>()
        {
            @Override
            public void OnDownloadSuccess(
                    RequestBundle<YoutubeVideoDTO> requestBundle,
                    final ArrayList<YoutubeVideoDTO> arrTemp,
                    Object additionalDataFromParsing
                    )
            {
                // Request the details of the found videos
                if (arrTemp.size() != 0) {
                    // The detail request covers only the videos of this page, and its parser
                    // writes into those same objects in arr.
                    final String detailUrl = InitUrlHelper.getYoutubeVideos(arrTemp);

                    final ArrayList<YoutubeVideoDTO> arr = arrTemp;
                    RequestArrayData.get().request(detailUrl, requestBundleVideos,
                            new RequestArrayDataListener<YoutubeVideoDTO>() {
                                @Override
                                public void OnDownloadFail(RequestBundle<YoutubeVideoDTO> requestBundle) {
                                    // If details fail, the page's search results are still
                                    // appended, just without the detail fields.
                                    if (isStartWithPlay && arr.size() > 0) {
                                        playVideoAtSelection(arr.get(0).youtubeLink, 0);
                                    }
                                    arrYoutubeVideoList.addAll(arr);
                                }

                                @Override
                                public void OnDownloadSuccess(RequestBundle<YoutubeVideoDTO> requestBundle, ArrayList<YoutubeVideoDTO> arrTemp, Object additionalDataFromParsing)
                                {
                                    if (isStartWithPlay && arrTemp.size() > 0)
                                    {
                                        playVideoAtSelection(arrTemp.get(0).youtubeLink, 0);
                                    }
                                }

                                @Override
                                public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson) {
                                    // ParseHelper fills the detail fields into the existing arr
                                    // objects; they are then handed to the listener's list and
                                    // appended to arrYoutubeVideoList, so a page is recorded here
                                    // only when the detail response is parsed.
                                    ParseHelper.youtubeDetailList(rawJson, arr);
                                    arrTemp.addAll(arr);
                                    arrYoutubeVideoList.addAll(arr); // For our records
                                    return null;
                                }
                            }
                    );
                }
            }

            @Override
            public void OnDownloadFail(RequestBundle<YoutubeVideoDTO> requestBundle)
            {
                super.OnDownloadFail(requestBundle);
            }

            @Override
            public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson)
            {
                // The returned value becomes the token for the next page; getData uses it on its
                // next call.
                pageToken = (String) ParseHelper.youtubeVideos(rawJson, arrTemp);
                return pageToken;
            }

        });
    }

    /**
     * Called with the position being shown; favorites never trigger loading. Example: with 30
     * items loaded, position 21 (over 30 - 10 = 20) starts the next page, position 20 does not,
     * and nothing is sent while requestBundle refuses more data or in full screen.
     */
    public void isCanGetData(int position)
    {
        if (youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.NORMAL
                || youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.SELECT)
        {
            currNormalPos = position;

            if (!getFullScreen()
                    && position > youtubeVideoListAdapter.getCount() - 10
                    && requestBundle.isCanGetData())
                getData();
        }
    }

    private void showFavoriteList()
    {
        youtubeViewMode = YoutubeVideoBaseActivity.YoutubeViewMode.FAVORITE;
        getRealActivity().setBarItemVisible(5);

        // The adapter and the favorites list are cleared before reloading, so repeated toggles
        // don't duplicate entries.
        arrFavYoutubeVideoList.clear();
        youtubeVideoListAdapter.clear();
        DBHandler.getInstance()
                .getFavorityYoutube(arrFavYoutubeVideoList);

        if (arrFavYoutubeVideoList.size() == 0)
        {
            showFavorityGuideView();
        }
        else
        {
            // Reverses the order the database returned; an empty result instead shows the guide
            // text.
            Collections.reverse(arrFavYoutubeVideoList);
        }

        // Adding is posted to the handler, so the adapter fills after this method returns rather
        // than right after clear.
        FandomHandler.with(this).post(new Runnable() {
            @Override
            public void run() {
                youtubeVideoListAdapter.addAll(arrFavYoutubeVideoList);
            }
        });
    }

    private void hideFavoriteList()
    {
        youtubeViewMode = YoutubeVideoBaseActivity.YoutubeViewMode.NORMAL;
        getRealActivity().setBarItemVisible(7);

        // The guide text view is created lazily, so it may still be null if favorites were never
        // empty.
        if (tvFavorityYoutubeEmpty != null)
            tvFavorityYoutubeEmpty.setVisibility(View.GONE);
        lvYoutubeVideoList.setVisibility(View.VISIBLE);
        youtubeVideoListAdapter.clear();
        // Scrolls to the saved position before the posted refill; the adapter is empty at this
        // moment.
        lvYoutubeVideoList.scrollToPosition(currNormalPos);

        FandomHandler.with(this).post(new Runnable() {
            @Override
            public void run()
            {
                youtubeVideoListAdapter.addAll(arrYoutubeVideoList);
            }
        });
    }

    public void showFavorityGuideView()
    {
        // Delayed by 100 ms and looks up the guide view on first use; it swaps the list for the
        // empty text.
        FandomHandler.with(this).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (tvFavorityYoutubeEmpty == null)
                    tvFavorityYoutubeEmpty = (TextView) getView()
                            .findViewById(R.id.tvFavorityYoutubeEmpty);
                lvYoutubeVideoList.setVisibility(View.GONE);
                tvFavorityYoutubeEmpty.setVisibility(View.VISIBLE);
            }
        }, 100L);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Sends an analytics event on every start, but only when Values.USE_GA is enabled.
        if (Values.USE_GA)
            GAHelper.sendEvent("BASIC_", "Youtube",
                    "Youtube", "", 1L);
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    // Set the action menu
    // This is to handle some specific menu on different tabs on action bar
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Reapplies the favorites bar setting when this tab becomes visible again while favorites
        // are shown.
        if (isVisibleToUser && youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.FAVORITE)
        {
            getRealActivity().setBarItemVisible(5);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
