/*
 * Holds the talk tab's list. initViews builds the RecyclerView, the adapter and the RequestBundle,
 * which every later load shares. The first page loads in onActivityCreated when isReset is set.
 * Further pages load from the adapter as rows near the end. A RESULT_OK from AddTalkActivity
 * resets the bundle and reloads. A deeplinked talk is opened once, from whichever of onResume or
 * setUserVisibleHint first finds the fragment attached. redrawTalk lets a talk's screen push back
 * its new heat and reply count.
 */
package io.bluemoon.activity.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.utils.GlideHelper;

/**
 * The "fire talk" tab: the star's talks, paged; a row opens its talk (Fm_TalkDetail), and so does
 * a talk handed in through deeplinkData (the timeline's talk-notice card sets it with isDeeplink)
 * when the tab shows. The floating button writes a talk (AddTalkActivity), and the tab reloads.
 */
public class Fm_TalkBoard extends FragmentBase {
    public RecyclerView rvTalk;
    public Bundle deeplinkData;
    public boolean isDeeplink = false;

    private AdapterTalk adapter;
    private RequestBundle<TalkDTO> requestBundle;

    public Fm_TalkBoard() {
        super(R.layout.fm_talk_board);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        rvTalk = (RecyclerView) v.findViewById(R.id.rvTalk);
        rvTalk.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterTalk();
        rvTalk.setAdapter(adapter);
        // getRealActivity casts the host, so this fragment only works inside a FandomBaseActivity.
        requestBundle = new RequestBundle<>(getRealActivity(), rvTalk, adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is cleared before loading, so a later onActivityCreated does not load again
        // unless it is set anew.
        if (isReset) {
            isReset = false;
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a tab that is already visible when it resumes. setUserVisibleHint covers the
        // pager switching to it. The cleared flag keeps the talk from opening twice.
        showDeeplink();
    }

    /** The pager shows this tab again (the talk-notice card moves the pager here). */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the fragment is attached. showDeeplink then returns, keeping the
        // flag for onResume.
        if (isVisibleToUser) showDeeplink();
    }

    private void getData() {
        String url = InitUrlHelper.getTalkList(getRealActivity().getArtistID(), requestBundle);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<TalkDTO>() {
            @Override
            public Object OnParseData(ArrayList<TalkDTO> arrTemp, String rawJson) {
                return ParseHelper.getTalkList(arrTemp, rawJson);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddTalkActivity.REQUEST_ADD_TALK && resultCode == Activity.RESULT_OK) {
            // Starts the list over so the new talk appears in its place.
            requestBundle.reset(true, false);
            getData();
        }
    }

    /** Opens the handed-in talk. */
    private void showDeeplink() {
        // When not attached, it returns without clearing isDeeplink, so the talk still opens on a
        // later call.
        if (!isDeeplink || deeplinkData == null || getActivity() == null) return;
        // Cleared before opening. A Bundle without a talk therefore consumes the deeplink without
        // opening anything.
        isDeeplink = false;
        TalkDTO talk = deeplinkData.getParcelable(TalkDTO.NAME);
        if (talk != null) Fm_TalkDetail.show(getRealActivity(), talk);
    }

    /** The talk's row shows its heat and replies as fetched again by its screen. */
    public void redrawTalk(TalkDTO talk) {
        // Every row with the same talkID is updated, and only heat and replyCount are copied.
        // Nothing happens before initViews has made the adapter.
        for (int i = 0; adapter != null && i < adapter.getBodyCount(); i++) {
            TalkDTO row = adapter.getItem(i);
            if (row.talkID == talk.talkID) {
                row.heat = talk.heat;
                row.replyCount = talk.replyCount;
                adapter.notifyItemChanged(row);
            }
        }
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    private class AdapterTalk extends RecyclerArrayAdapter<TalkDTO> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new VH_Talk(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_talk, parent, false));
        }

        @Override
        public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fetches the next page once a bind falls within the last five rows, and only when
            // isCanGetData allows it.
            if (position > getBodyCount() - 5 && requestBundle.isCanGetData()) getData();
            final TalkDTO dto = getItem(position);
            ((VH_Talk) holder).show(dto);
            // Each bind sets a fresh listener holding this row's DTO, so recycled rows open the
            // right talk.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fm_TalkDetail.show(getRealActivity(), dto);
                }
            });
        }
    }

    /** A talk's row: in the tab's list, and on top of the talk's own screen. */
    static class VH_Talk extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTitle, tvAnonymity, tvHeat, tvReplyCount;

        VH_Talk(View v) {
            super(v);
            ivImage = (ImageView) v.findViewById(R.id.ivImage);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvAnonymity = (TextView) v.findViewById(R.id.tvAnonymity);
            tvHeat = (TextView) v.findViewById(R.id.tvHeat);
            tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
        }

        void show(TalkDTO dto) {
            tvTitle.setText(dto.title);
            tvAnonymity.setVisibility(dto.anonymous ? View.VISIBLE : View.GONE);
            // Heat goes into the celsius format as a string.
            tvHeat.setText(itemView.getContext().getString(R.string.celsius, dto.heat + ""));
            tvReplyCount.setText(dto.replyCount + "");
            String thumbnail = dto.getThumbnail();
            // Visibility is set on every bind because rows are recycled. A null thumbnail hides
            // the image and skips the load.
            ivImage.setVisibility(thumbnail == null ? View.GONE : View.VISIBLE);
            if (thumbnail != null) GlideHelper.display(itemView.getContext(), thumbnail, ivImage);
        }
    }
}
