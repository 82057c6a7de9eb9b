/*
 * Loads one tab of a user page, one page at a time, into a RecyclerView. listType from the
 * arguments chooses between the user's posts and their followers, and getData requests the next
 * page through a RequestBundle that the adapter and RequestArrayData share. The adapter makes
 * follower rows for view type 24 and post rows through the activity's showHelper otherwise, and
 * binding a row near the end calls getData again. Each page reads totalCount from the JSON,
 * switches between the list and the empty view, and passes the total to the parent
 * Fm_UserPageMain; reload restarts from the first page.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.v7.recyclerView.IViewType;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.viewholder.VH_FollowUser;

import java.util.ArrayList;

/**
 * One tab of the user page, paged from the server: the user's posts (rows drawn by the activity's
 * showHelper; a row opens the post) or the users following them (a row opens that user's page).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Fm_UserPageList extends FragmentWithAllowBackPressed {
    // The two values of listType; the parent passes one in the arguments.
    static final int TYPE_POST = 0;
    static final int TYPE_FOLLOWER = 1;

    int listType;
    View tvEmpty;
    RecyclerView lvMessage;
    RecyclerArrayAdapter<IViewType> adapter;
    RequestBundle requestBundle;

    public Fm_UserPageList() {
        super(R.layout.fm_userpage_list);
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        // Bundle.getInt gives 0 when the key is missing, so a tab without it lists posts.
        listType = args.getInt("listType");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only on the first creation, not each time the view is
        // rebuilt.
        if (isReset) {
            isReset = false;
            getData();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        tvEmpty = v.findViewById(R.id.tvEmpty);
        lvMessage = (RecyclerView) v.findViewById(R.id.lvMessage);
        lvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerArrayAdapter<IViewType>() {
            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // Type 24 marks follower rows; every other type is drawn as a post row by the
                // activity's helper.
                return viewType == 24 ? VH_FollowUser.create(getRealActivity(), parent)
                        : getRealActivity().showHelper.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
                // Prefetch: with 30 rows loaded, binding position 21 or later (30 - 10 = 20 < 21)
                // requests the next page, when the bundle allows.
                if (getBodyCount() - 10 < position && requestBundle.isCanGetData()) {
                    getData();
                }
                IViewType item = getItem(position);
                if (item instanceof FollowDTO) {
                    ((VH_FollowUser) vh).show((FollowDTO) item, null, new VH_FollowUser.UserClickListener() {
                        @Override
                        public void onUserClicked(FollowDTO dto) {
                            // Opens the follower's page with the artist id of the page currently
                            // shown.
                            UserPageActivity.startUserPage(getRealActivity(), dto.userID, dto.userImg, dto.userName,
                                    false, getRealActivity().userPageInfoDTO.artistID);
                        }
                    });
                } else {
                    // Every item that is not a follower is treated as a post.
                    getRealActivity().showHelper.onBindViewHolder(vh, (MessageDTO) item);
                }
            }
        };
        lvMessage.setAdapter(adapter);
        // Built after the adapter so paging writes into this list; getData and reload both need
        // it.
        requestBundle = new RequestBundle(getActivity(), lvMessage, adapter);
    }

    /** From the first page again (after a post was written or edited). */
    void reload() {
        // Before initViews has run there is no bundle, and the call does nothing.
        if (requestBundle != null) {
            requestBundle.reset(true, false);
            getData();
        }
    }

    void getData() {
        // A fragment no longer attached to an activity sends no request.
        if (getRealActivity() == null) return;
        UserPageInfoDTO user = getRealActivity().userPageInfoDTO;
        if (listType == TYPE_POST) {
            // A user page without its own artist id falls back to the activity's artist.
            String artistID = user.artistID == null ? getRealActivity().getArtistID() : user.artistID;
            RequestArrayData.get().request(InitUrlHelper.getUserPostList(user.userIndex, artistID, requestBundle),
                    requestBundle, new RequestArrayDataSelectingListener<MessageDTO>() {
                        @Override
                        public Object OnParseData(ArrayList<MessageDTO> arrTemp, String rawJson) {
                            ParseHelper.getMessageList(arrTemp, rawJson);
                            // The parsed total becomes the object handed to OnDownloadSuccess.
                            return totalCount(rawJson);
                        }

                        @Override
                        public void OnDownloadSuccess(RequestBundle<MessageDTO> bundle, ArrayList<MessageDTO> arrTemp, Object total) {
                            onPageShown(bundle, total);
                        }

                        @Override
                        public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
                            // The pivot for this request is the registTime of the first post in
                            // the page.
                            return arrTemp.get(0).registTime;
                        }

                        @Override
                        public boolean isRemoveCondition(MessageDTO item) {
                            // Posts by users the local database denies are dropped from the page.
                            return DBHandler.getInstance().isDenyUser(item.userID);
                        }

                        @Override
                        public void onRemovedAllData() {
                            // When every post of a page was dropped, the next page is requested
                            // right away.
                            getData();
                        }
                    });
        } else {
            RequestArrayData.get().request(InitUrlHelper.getFollowerList(user.userIndex, requestBundle),
                    requestBundle, new RequestArrayDataListener<FollowDTO>() {
                        @Override
                        public Object OnParseData(ArrayList<FollowDTO> arrTemp, String rawJson) {
                            ParseHelper.getFollowerList(arrTemp, rawJson);
                            return totalCount(rawJson);
                        }

                        @Override
                        public void OnDownloadSuccess(RequestBundle<FollowDTO> bundle, ArrayList<FollowDTO> arrTemp, Object total) {
                            onPageShown(bundle, total);
                        }
                    });
        }
    }

    private static Integer totalCount(String rawJson) {
        try {
            // optInt gives 0 when the key is absent; JSON that fails to parse gives null instead.
            return new JSONObject(rawJson).optInt("totalCount");
        } catch (JSONException e) {
            return null;
        }
    }

    /** The empty view stands in for the list while it has no rows; the tab shows the total. */
    private void onPageShown(RequestBundle<?> bundle, Object total) {
        // Read after the page has been added, so the first page decides whether the empty view
        // shows.
        boolean empty = adapter.getBodyCount() == 0;
        lvMessage.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The tab's count changes only when a total was parsed and the list sits inside
        // Fm_UserPageMain.
        if (total != null && getParentFragment() instanceof Fm_UserPageMain) {
            ((Fm_UserPageMain) getParentFragment()).setCount(listType, (Integer) total);
        }
    }

    @Override
    protected UserPageActivity getRealActivity() {
        return (UserPageActivity) getActivity();
    }
}
