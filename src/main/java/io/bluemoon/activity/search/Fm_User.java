/*
 * Shows user search results in a list, with an empty-state view when a search finds nobody.
 * SearchActivity stores the keyword and calls getData after a delay, and the adapter calls it
 * again with the same keyword for later pages. Nothing loads on creation, because
 * onActivityCreated only defers to the superclass. A request is sent only when the keyword passed
 * in equals the stored one, which drops calls for keywords the user has since changed.
 */
package io.bluemoon.activity.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

public class Fm_User extends Fm_SearchBase<FollowDTO> {
    private AdapterSearchUser lvSearchResultAdapter;
    private View flEmptySearchResult;

    public Fm_User() {
        super(R.layout.fm_search_result);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        RecyclerView lvSearchResult = (RecyclerView) v.findViewById(R.id.lvSearchResult);
        flEmptySearchResult = v.findViewById(R.id.flEmptySearchResult);

        lvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvSearchResultAdapter = new AdapterSearchUser(getRealActivity(), this, lvSearchResult);
        lvSearchResult.setAdapter(lvSearchResultAdapter);

        // Paging state for this list; getData builds its URL from it and the adapter checks it
        // before asking for more, so it must be set here first.
        requestBundle = new RequestBundle<>(getActivity(), lvSearchResult, lvSearchResultAdapter);
    }

    @Override
    protected SearchActivity getRealActivity() {
        return (SearchActivity)getActivity();
    }

    @Override
    public void getData(String searchTarget){
        // Hidden before the checks, so a skipped request leaves no stale empty message.
        flEmptySearchResult.setVisibility(View.GONE);

        if(getActivity()==null || StringUtil.isEmpty(searchTarget) || !lastSearchTarget.equals(searchTarget)) {
            return;
        }

        String url = InitUrlHelper.userSearch(searchTarget, requestBundle);
        RequestArrayData.get().
                request(url, requestBundle, new RequestArrayDataListener<FollowDTO>() {
                    @Override
                    public Object OnParseData(ArrayList<FollowDTO> arrTemp, String rawJson) {
                        return ParseHelper.userSearch(rawJson, arrTemp);
                    }

                    @Override
                    public void OnDownloadSuccess(RequestBundle<FollowDTO> requestBundle, ArrayList<FollowDTO> arrTemp, Object additionalDataFromParsing) {
                        // Reads the adapter's row count when the download ends; zero shows the
                        // empty view, and any other count keeps it hidden.
                        boolean isEmptyResult = lvSearchResultAdapter.getBodyCount()==0;

                        if(isEmptyResult){
                            flEmptySearchResult.setVisibility(View.VISIBLE);
                        }
                        else{
                            flEmptySearchResult.setVisibility(View.GONE);
                        }
                    }

                    // Adds nothing to the default failure handling.
                    @Override
                    public void OnDownloadFail(RequestBundle<FollowDTO> requestBundle) {
                        super.OnDownloadFail(requestBundle);
                    }
                });
    }
}
