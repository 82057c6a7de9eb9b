/*
 * Lists the hashtag mission history for the activity's artist, reusing the hashtag search parser
 * and the package-level row holder. onActivityCreated requests the first page, and the adapter
 * requests later pages as rows near the end bind. Unlike the search tabs, it has no keyword and no
 * empty-state handling.
 */
package io.bluemoon.activity.search;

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
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.HashTagDTO;

import java.util.ArrayList;

public class Fm_HashTagMissionHistory extends FragmentWithAllowBackPressed {
    AdapterHashTagMissionHistory lvHistoryAdapter;
    RequestBundle<HashTagDTO> requestBundle;

    public Fm_HashTagMissionHistory(){
        super(R.layout.fm_hashtag_mission_history);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is cleared before loading, so the first page is fetched once and not on every
        // later call.
        if(isReset){
            isReset = false;
            getData();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        RecyclerView lvHistory = (RecyclerView) v.findViewById(R.id.lvHistory);
        lvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvHistoryAdapter = new AdapterHashTagMissionHistory(getRealActivity(), this, lvHistory);
        lvHistory.setAdapter(lvHistoryAdapter);

        // Must exist before getData runs, since every request pages through this bundle.
        requestBundle = new RequestBundle<>(getActivity(), lvHistory, lvHistoryAdapter);
    }

    @Override
    protected HashTagMissionHistoryActivity getRealActivity() {
        return (HashTagMissionHistoryActivity)getActivity();
    }


    public void getData() {
        // Skips the request once the fragment is detached, because the URL needs the activity's
        // artist.
        if(getActivity()==null) {
            return;
        }

        String url = InitUrlHelper.getHashTagMissionHistoryList(getRealActivity().getArtistID());
        RequestArrayData.get().
                request(url, requestBundle, new RequestArrayDataListener<HashTagDTO>() {
                    @Override
                    public Object OnParseData(ArrayList<HashTagDTO> arrTemp, String rawJson) {
                        return ParseHelper.searchHashTag(rawJson, arrTemp);
                    }
                });
    }
}
