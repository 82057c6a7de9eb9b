/*
 * Shows hashtag search results for the activity's artist in a list, with an empty-state view when
 * a search returns nothing. The activity stores the keyword and calls getData after a delay, and
 * the adapter calls it again for further pages. A request goes out only while the keyword passed
 * in still matches the stored one, so late calls for superseded keywords are dropped.
 */
package io.bluemoon.activity.search;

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
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

public class Fm_HashTag extends Fm_SearchBase<HashTagDTO> {
    AdapterHashTag lvSearchResultAdapter;
    View flEmptySearchResult;

    public Fm_HashTag(){
        super(R.layout.fm_search_result);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        RecyclerView lvSearchResult = (RecyclerView) v.findViewById(R.id.lvSearchResult);
        flEmptySearchResult = v.findViewById(R.id.flEmptySearchResult);

        lvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvSearchResultAdapter = new AdapterHashTag(getRealActivity(), this, lvSearchResult);
        lvSearchResult.setAdapter(lvSearchResultAdapter);

        // Ties paging state to this list and adapter; getData and the adapter's load-more check
        // both depend on it, so initViews must run before either.
        requestBundle = new RequestBundle<>(getActivity(), lvSearchResult, lvSearchResultAdapter);
    }

    @Override
    protected SearchActivity getRealActivity() {
        return (SearchActivity)getActivity();
    }


    @Override
    public void getData(String searchTarget) {
        // Hidden before any check, so a dropped or pending request never leaves a stale empty
        // message showing.
        flEmptySearchResult.setVisibility(View.GONE);

        // Example: typing "ab" then "abc" quickly stores "abc", so the delayed call for "ab"
        // returns here.
        if(getActivity()==null || StringUtil.isEmpty(searchTarget) || !lastSearchTarget.equals(searchTarget)) {
            return;
        }

        String url = InitUrlHelper.searchHashTag(getRealActivity().getArtistID(), searchTarget);
        RequestArrayData.get().
                request(url, requestBundle, new RequestArrayDataListener<HashTagDTO>() {
                    @Override
                    public Object OnParseData(ArrayList<HashTagDTO> arrTemp, String rawJson) {
                        return ParseHelper.searchHashTag(rawJson, arrTemp);
                    }

                    @Override
                    public void OnDownloadSuccess(RequestBundle<HashTagDTO> requestBundle,
                                                  ArrayList<HashTagDTO> arrTemp, Object additionalDataFromParsing) {
                        // Counts the rows the adapter holds when the download finishes; zero means
                        // the search found nothing.
                        boolean isEmptyResult = lvSearchResultAdapter.getBodyCount()==0;
                        if(isEmptyResult){
                            flEmptySearchResult.setVisibility(View.VISIBLE);
                        }
                        else{
                            flEmptySearchResult.setVisibility(View.GONE);
                        }

                    }
                });
    }
}
