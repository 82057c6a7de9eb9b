/*
 * Lists an agency's notices in a RecyclerView and loads them page by page. initViews builds the
 * list, its adapter and a RequestBundle holding the activity, list and adapter, and every request
 * is given that bundle. onActivityCreated asks for the first page only while isReset is set. Each
 * getData builds the URL from the host's artist id and the bundle, and the reply is parsed by
 * ParseHelper.getAgencyNoticeList. Binding one of the last rows asks for the next page when the
 * bundle allows it.
 */
package io.bluemoon.activity.agency;

import android.os.Bundle;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.NoticeDTO;

/**
 * The agency-notice tab (official app only): the agency's notices, newest first, paged; a row
 * shows its title and date, and opens or closes its text when tapped.
 */
public class Fm_AgencyNoticeList extends FragmentBase {
    private RecyclerView rvNotice;
    private AdapterNotice adapter;
    private RequestBundle<NoticeDTO> requestBundle;

    public Fm_AgencyNoticeList() {
        super(R.layout.fm_agency_notice_list);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        rvNotice = (RecyclerView) v.findViewById(R.id.rvNotice);
        rvNotice.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterNotice();
        rvNotice.setAdapter(adapter);
        // Built after the adapter is set on the list, because it takes both.
        requestBundle = new RequestBundle<>(getRealActivity(), rvNotice, adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is cleared before fetching, so the first page is requested once until isReset
        // is set again.
        if (isReset) {
            isReset = false;
            getData();
        }
    }

    private void getData() {
        // The artist id comes from the host activity, through getRealActivity.
        String url = InitUrlHelper.getAgencyNoticeList(getRealActivity().getArtistID(), requestBundle);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<NoticeDTO>() {
            @Override
            public Object OnParseData(ArrayList<NoticeDTO> arrTemp, String rawJson) {
                return ParseHelper.getAgencyNoticeList(arrTemp, rawJson);
            }
        });
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        // A host that is not a FandomBaseActivity throws a ClassCastException here.
        return (FandomBaseActivity) getActivity();
    }

    private class AdapterNotice extends RecyclerArrayAdapter<NoticeDTO> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_agency_notice, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With 20 rows loaded, binding any position from 16 to 19 (over 20 - 5 = 15) asks for
            // more while isCanGetData is true. With fewer than 5 rows, even position 0 asks.
            if (position > getBodyCount() - 5 && requestBundle.isCanGetData()) getData();
            NoticeDTO dto = getItem(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tvTitle)).setText(dto.title);
            ((TextView) v.findViewById(R.id.tvDate)).setText(dto.start);
            final TextView tvBody = (TextView) v.findViewById(R.id.tvBody);
            tvBody.setText(dto.getFirstText());
            // Collapsed on every bind, because a recycled row may still be expanded from another
            // notice.
            tvBody.setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles the text between shown and hidden; the row does not
                    // remember this once it is rebound.
                    tvBody.setVisibility(tvBody.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
}
