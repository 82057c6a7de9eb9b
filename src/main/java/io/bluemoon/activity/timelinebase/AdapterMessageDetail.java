/*
 * Lists a message's detail in a RecyclerView: header items come first, then comment DTOs as body
 * rows. Content view types are created and bound by ContentHelper, and every other body row
 * becomes a ViewHolderComment. Binding a body row near the end asks the Host for the next page.
 * Comment actions (the more menu, block, delete) call back into the Host to refresh the list or
 * adjust counts, so the adapter holds no paging state of its own.
 */
package io.bluemoon.activity.timelinebase;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.dialog.CommentMoreDialog;
import io.bluemoon.dialog.PostMoreDialogListener;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.helper.ContentHelper;
import io.bluemoon.viewholder.ViewHolderComment;

/**
 * A post's (or a talk's) detail: its header rows and contents (headers) over its comments (body),
 * which page in as the list nears its end.
 */
public class AdapterMessageDetail extends RecyclerArrayAdapter<CommentDTO> {
    /** The screen the list belongs to: a post's detail (Fm_MessageDetailBase) or a talk (Fm_TalkDetail). */
    public interface Host {
        CommentHelper getCommentHelper();

        RequestBundle<CommentDTO> getRequestBundle();

        /** Comments show the anonymous user in place of their authors. */
        boolean isAnonymous();

        void startAutoRefresh(boolean isClearAdapter_BeforeAddAllList_Once);

        void onRefresh();

        void addReplyCount(int add);

        void showFullImage(ContentImage contentImage);
    }

    private final TimeLineBaseActivity activity;
    private final Host fm;
    /**
     * Built once per adapter; it both creates and binds the content rows.
     */
    private final ContentHelper contentHelper;

    public AdapterMessageDetail(TimeLineBaseActivity activity, Host fm, RecyclerView recyclerView) {
        this.activity = activity;
        this.fm = fm;
        this.contentHelper = new ContentHelper(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Contents are 201-208 (ContentHelper); every other body row is a comment.
        if (viewType >= 201 && viewType <= 208) {
            return contentHelper.getViewHolder(activity, parent, viewType);
        }
        return ViewHolderComment.create(LayoutInflater.from(activity), parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
        // The second element is the object given when the header was added; only Content objects
        // are bound here, and any other header is left as it is.
        final Object item = arrHeader.get(headerPosition).second;
        if (item instanceof Content) {
            contentHelper.showContents(holder, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only pictures react to a click, opening full screen; other contents ignore
                    // it.
                    if (item instanceof ContentImage) fm.showFullImage((ContentImage) item);
                }
            });
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int bodyPosition) {
        // Prefetch: with 20 comments loaded, binding position 16 or later (20 - 5 = 15 < 16)
        // requests the next page, provided the bundle allows another request.
        if (getBodyCount() - 5 < bodyPosition && fm.getRequestBundle().isCanGetData()) {
            fm.startAutoRefresh(false);
        }
        final CommentDTO dto = getItem(bodyPosition);
        // The host's anonymous flag decides whether each comment shows its author.
        fm.getCommentHelper().showComment((ViewHolderComment) holder, fm.isAnonymous(), dto, new CommentHelper.CommentShowListener() {
            @Override
            public void onDefaultMoreClick() {
                CommentMoreDialog.showComment(activity, dto, activity, new PostMoreDialogListener() {
                    @Override
                    public void onBlockuserButtonClicked() {
                        // A block reloads the message and its comments from the first page.
                        fm.onRefresh();
                    }
                });
            }

            @Override
            public void onMyPostDelete() {
                CommentMoreDialog.showMyComment(activity, dto, new MoreDialogBase.DeleteListener() {
                    @Override
                    public void onDelete() {
                        // The row is removed locally first, then the host adjusts the counts
                        // (Fm_TalkDetail fetches them again from the server).
                        remove(dto);
                        fm.addReplyCount(-1);
                    }
                });
            }
        });
    }
}
