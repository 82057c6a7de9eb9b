/*
 * Fragment that pages hashtag posts into a RecyclerView. initViews builds the list, its adapter
 * and the shared RequestBundle. getData builds a URL from the activity mode, sort order and
 * hashtag, and hands it to RequestArrayData. The listener on that request parses each page, drops
 * posts from denied users and toggles the empty view on the first page. The adapter calls getData
 * again near the list's end, and onMessageChanged resets the bundle and reloads.
 */
package io.bluemoon.activity.hashtag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;

public class Fm_HashTagBoard extends FragmentWithAllowBackPressed {

    HashTagDTO hashTagDTO;

    View tvEmpty;
    public RequestBundle<MessageDTO> requestBundle;
    RecyclerView lvMessage;
    AdapterHashTagSearchResult lvMessageAdapter;
    /**
     * A value of 1 selects the mission post list in getData, and any other value selects the
     * regular post list.
     */
    int activityMode = 0;

    /**
     * Item count at or above which clear also drops Glide's in-memory image cache.
     */
    private final int MAX_LIMIT_MESSAGE_COUNT_TO_CLEAR_MEMORY = 60;

    public Fm_HashTagBoard() {
        super(R.layout.fm_hashtag_board);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base class's isReset flag triggers a load here, and clearing it first keeps later
        // calls from loading again until it is set anew.
        if (isReset) {
            isReset = false;
            getData();
        }
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        // These arguments come from Fm_HashTagMain, which sets the hashtag, activityMode and a
        // per-tab orderBy for each board.
        hashTagDTO = args.getParcelable(HashTagDTO.NAME);
        activityMode = args.getInt("activityMode");
        orderBy = args.getInt("orderBy");
    }


    private int orderBy = 0;//0:공감순, 1:최신순

    public void getData() {
        // Nothing is requested while detached, since the URL needs the activity's artist ID.
        // requestBundle, lvMessage and tvEmpty must already be set by initViews.
        if (getRealActivity() != null) {
            String url;
            if (activityMode == 1) {
                url = InitUrlHelper.getHashTagMissionPostList(requestBundle, getRealActivity().getArtistID(), orderBy, hashTagDTO);
            } else {
                url = InitUrlHelper.getHashTagPostList(requestBundle, getRealActivity().getArtistID(), orderBy, hashTagDTO);
            }
            RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<MessageDTO>() {
                @Override
                public void OnDownloadSuccess(RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp, Object additionalDataFromParsing) {
                    super.OnDownloadSuccess(requestBundle, arrTemp, additionalDataFromParsing);
                    // The first page decides between the list and the empty view. An empty later
                    // page leaves the list as it is.
                    if (requestBundle.isFirst()) {
                        lvMessage.setVisibility(arrTemp.size() == 0 ? View.GONE : View.VISIBLE);
                        tvEmpty.setVisibility(arrTemp.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public Object OnParseData(ArrayList<MessageDTO> arrTemp, String json) {
                    return ParseHelper.getHashTagPostList(arrTemp, json);
                }

                @Override
                public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
                    // The pivot is the registration time of the first item in the downloaded page.
                    return arrTemp.get(0).registTime;
                }

                @Override
                public boolean isRemoveCondition(MessageDTO item) {
                    // Posts by users that DBHandler reports as denied are dropped from the page.
                    return DBHandler.getInstance().isDenyUser(item.userID);
                }

                @Override
                public void onRemovedAllData() {
                    // When filtering removes every post in a page, another request is issued at
                    // once.
                    getData();
                }
            });
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        tvEmpty = v.findViewById(R.id.tvEmpty);
        lvMessage = (RecyclerView) v.findViewById(R.id.lvMessage);
        lvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));

        lvMessageAdapter = new AdapterHashTagSearchResult(getRealActivity(), this, lvMessage);
        lvMessage.setAdapter(lvMessageAdapter);

        // Shared by getData and the adapter, which reads isCanGetData from it. Its parentNum entry
        // is set to 0 here.
        requestBundle = new RequestBundle<>(getActivity(), lvMessage, lvMessageAdapter);
        requestBundle.put("parentNum", 0);
    }

    @Override
    protected HashTagActivity getRealActivity() {
        return (HashTagActivity) getActivity();
    }

    //message row change event
    public void onMessageChanged() {
        // The bundle is reset before getData runs again, so the reload goes through the reset
        // state.
        clear();
        getData();
    }


    private void clear() {
        if (requestBundle != null) {
            requestBundle.reset(true, false);
        }
        if (lvMessageAdapter != null) {
            // Uses the item count at the time of the call: 60 rows clear Glide's memory cache, 59
            // do not.
            if (lvMessageAdapter.getItemCount() >= MAX_LIMIT_MESSAGE_COUNT_TO_CLEAR_MEMORY) {
                GlideHelper.clearMemory(getActivity());
            }
        }
    }

}
