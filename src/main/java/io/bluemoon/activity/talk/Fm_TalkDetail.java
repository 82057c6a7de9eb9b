/*
 * Shows one talk as a detail screen. show() puts the talk into the arguments and swaps this
 * fragment into the activity's main container, and setThrowArguments reads it back. On first
 * creation the fragment builds the comment helper, the adapter and the paging bundle, then adds
 * the talk's row and each of its contents as header rows. onRefresh reloads the talk from the
 * server and restarts comment paging from the first page. The adapter calls back through the Host
 * methods to load more, refresh, reload counts or open a picture, and the comment input is shown
 * on resume and hidden on pause.
 */
package io.bluemoon.activity.talk;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.AdapterMessageDetail;
import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.CommentHelper;

/**
 * A talk over the main screen, laid out as a post's detail: its row (title, picture, heat and
 * replies) and contents over its comments (CommentHelper, MessageType.Talk; anonymous when the
 * talk is). The heat and replies are fetched again after each change, and the talk tab's row
 * shows them. Back returns to the main screen.
 */
public class Fm_TalkDetail extends FragmentWithAllowBackPressed implements AdapterMessageDetail.Host, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced by the server's copy after each successful reload; the header row, the comment
     * requests and isAnonymous all read whichever copy is current.
     */
    public TalkDTO talk;
    public RecyclerView lvDetailMsg;
    public AdapterMessageDetail adapter;
    public CommentHelper commentHelper;
    /**
     * Paging state shared with the adapter: onRefresh resets it to the first page, and the adapter
     * asks it whether another page may be requested.
     */
    public RequestBundle<CommentDTO> requestBundle;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The talk board's row layout, reused as the first header and kept so reloadTalk can redraw it
     * in place.
     */
    private Fm_TalkBoard.VH_Talk vhTalk;

    public Fm_TalkDetail() {
        super(R.layout.fm_board_detail);
    }

    public static void show(FandomBaseActivity activity, TalkDTO talk) {
        Bundle args = new Bundle();
        args.putParcelable(TalkDTO.NAME, talk);
        activity.replaceMainFragment(Fm_TalkDetail.class, args, true, true);
    }

    @Override
    protected void setThrowArguments(Bundle bundle) {
        talk = bundle.getParcelable(TalkDTO.NAME);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        lvDetailMsg = (RecyclerView) v.findViewById(R.id.lvDetailMsg);
        lvDetailMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Inflated without attaching to the list, because the adapter places it itself as a header
        // row.
        vhTalk = new Fm_TalkBoard.VH_Talk(inflater.inflate(R.layout.listitem_talk, lvDetailMsg, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing the flag before setup keeps a later onActivityCreated from building the helper
        // and adding the same headers a second time.
        if (isReset) {
            isReset = false;
            // After a comment is posted, onRefresh reloads both the talk's counts and the comment
            // list from the first page.
            commentHelper = new CommentHelper(this, CommentDTO.MessageType.Talk, new CommentHelper.AddCommentListener() {
                @Override
                public void onSuccess() {
                    onRefresh();
                }
            });
            adapter = new AdapterMessageDetail(getRealActivity(), this, lvDetailMsg);
            lvDetailMsg.setAdapter(adapter);
            requestBundle = new RequestBundle<>(getActivity(), lvDetailMsg, adapter);
            vhTalk.show(talk);
            // Added before the contents so the talk's row sits at the top of the list.
            adapter.addHeaderViewHolder(1031, vhTalk);
            // Each content keeps its own view type, which the adapter maps to a content view
            // holder (201 to 208).
            for (Content content : talk.getContents()) adapter.addHeaderItem(content.getViewType(), content);
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on commentHelper having been built in onActivityCreated; the comment input is
        // tied to this talk's id.
        commentHelper.show(talk.talkID);
    }

    @Override
    public void onPause() {
        super.onPause();
        commentHelper.hide();
    }

    /** The talk again, then its comments from the first page. */
    @Override
    public void onRefresh() {
        // The talk and its comments are requested in parallel; only the talk request stops the
        // refresh spinner.
        reloadTalk();
        requestBundle.reset();
        // True makes the bundle clear the adapter once before adding the first page, so old
        // comments are replaced rather than appended to.
        startAutoRefresh(true);
    }

    /** A comment was deleted: the server counts the replies and heat again. */
    @Override
    public void addReplyCount(int add) {
        // The delta is ignored; the talk is fetched again so the heat and reply count come from
        // the server.
        reloadTalk();
    }

    /** The tab's row is redrawn even when the answer comes after back was pressed. */
    private void reloadTalk() {
        // Taken before the request, so the callback uses that activity even if the answer arrives
        // after the fragment has left.
        final FandomBaseActivity activity = getRealActivity();
        RequestData.get().request(InitUrlHelper.getTalk(activity.getArtistID(), talk.talkID), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Stopped on both outcomes so a pull to refresh never stays spinning.
                swipeLayout.setRefreshing(false);
                TalkDTO dto = ParseHelper.getTalk(rawJson);
                // A reply that fails to parse keeps the current talk and row unchanged.
                if (dto == null) return;
                talk = dto;
                vhTalk.show(talk);
                ((Fm_TalkBoard) activity.getFragment(Fm_TalkBoard.class)).redrawTalk(talk);
            }

            @Override
            public void OnFail() {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void startAutoRefresh(boolean isClearAdapter_BeforeAddAllList_Once) {
        // Set before the request because the bundle reads the flag when the page arrives; the
        // adapter passes false so later pages append.
        requestBundle.isClearAdapter_BeforeAddAllList_Once = isClearAdapter_BeforeAddAllList_Once;
        commentHelper.requestCommentList(talk.talkID, lvDetailMsg, requestBundle);
    }

    @Override
    public CommentHelper getCommentHelper() {
        return commentHelper;
    }

    @Override
    public RequestBundle<CommentDTO> getRequestBundle() {
        return requestBundle;
    }

    @Override
    public boolean isAnonymous() {
        return talk.anonymous;
    }

    @Override
    public void showFullImage(ContentImage contentImage) {
        Fm_MessageFullImg.replaceFragment(getRealActivity(), contentImage);
    }

    @Override
    protected TimeLineBaseActivity getRealActivity() {
        return (TimeLineBaseActivity) getActivity();
    }
}
