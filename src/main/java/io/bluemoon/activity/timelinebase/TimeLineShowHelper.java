/*
 * Binds MessageDTO rows for a TimeLineBaseActivity's lists. onCreateViewHolder inflates a
 * VH_Message, and onBindViewHolder fills it, resetting each view's visibility and the avatar's
 * click listener every time because rows are recycled. The counts go through setCounts, which the
 * detail's bottom header also uses via setLikeCommentShareCount. The mute mark reads the post's
 * alarm status from the local database, and a row click opens the post through the activity's
 * showCommentView.
 */
package io.bluemoon.activity.timelinebase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LinkUtil;
import io.bluemoon.values.SnsType;

/**
 * Draws posts as list rows (author, time, first text, first picture, counts) for a
 * TimeLineBaseActivity, and the parts of a post's header that rows and the detail share. A row
 * opens the post's detail.
 */
public class TimeLineShowHelper {
    /**
     * Used for inflating, strings, image loading and the user-click and detail callbacks.
     */
    private final TimeLineBaseActivity activity;

    public TimeLineShowHelper(TimeLineBaseActivity activity) {
        this.activity = activity;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored; every row uses the same post layout.
        return new VH_Message(LayoutInflater.from(activity).inflate(R.layout.listitem_message, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final MessageDTO dto) {
        VH_Message vh = (VH_Message) holder;
        GlideHelper.displayProfile_M(activity, dto.userImg, vh.ivUser);
        // A starID of 0 marks an ordinary user: the name is shown as is and the avatar click goes
        // to the activity, which picks the main user or another user.
        if (dto.starID == 0) {
            vh.tvUserID.setText(dto.userName);
            activity.setIvUserClickListener(vh.ivUser, dto);
        } else {
            // The network is parsed from the userName string; the avatar listener is cleared
            // because a recycled holder may still carry one from a user row.
            setStarName(vh.tvUserID, dto.userName, SnsType.fromString(dto.userName));
            vh.ivUser.setOnClickListener(null);
        }
        String regTime = DateUtil.calculateRegTimeToNowAtGmt(dto.registTime, activity);
        // A null time leaves the label empty rather than showing the previous row's time.
        vh.tvRegistTime.setText(regTime == null ? "" : regTime);
        alarmOffViewCheck(vh.ivAlarmMute, dto);

        // Text and picture are each hidden when the post has none, so a recycled row never keeps
        // the previous post's.
        if (dto.getFirstContentMentionedText() != null) {
            vh.tvText.setVisibility(View.VISIBLE);
            LinkUtil.autoLink(activity, vh.tvText, dto.getFirstContentMentionedText());
        } else {
            vh.tvText.setVisibility(View.GONE);
        }
        String imageLink = dto.getFirstContentImageLink();
        if (imageLink != null) {
            vh.ivImage.setVisibility(View.VISIBLE);
            GlideHelper.display(activity, imageLink, vh.ivImage);
        } else {
            vh.ivImage.setVisibility(View.GONE);
        }
        setCounts(vh.tvLikeCount, vh.tvCommentCount, vh.tvShareCount, dto);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False skips fetching the post again, since the row already has it; true lets
                // Back return to this list.
                activity.showCommentView(dto, false, true);
            }
        });
    }

    /** The mute mark shows while the post's comment alarms are off. */
    public void alarmOffViewCheck(ImageView ivAlarmMute, MessageDTO dto) {
        // Only a stored status of -1 counts as muted; any other value hides the mark.
        boolean muted = DBHandler.getInstance().getBoardMessageAlarmDenyStatus(dto.messageID) == -1;
        ivAlarmMute.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    /** A star's SNS post is shown under the star's name with the network, e.g. "Star · Twitter". */
    public void setStarName(TextView tvName, String userName, SnsType snsType) {
        // The label is formatted from the fandom name and the SnsType constant's name.
        tvName.setText(activity.getString(R.string.starSnsName, activity.getFandomName(), snsType.name()));
    }

    public void setLikeCommentShareCount(Fm_MessageDetailBase.VH_HeaderBottom vh, MessageDTO dto) {
        // A detail whose bottom header is not built yet gets nothing.
        if (vh == null) return;
        setCounts(vh.tvLikeCount, vh.tvCommentCount, vh.tvShareCount, dto);
    }

    private void setCounts(TextView tvLikeCount, TextView tvCommentCount, TextView tvShareCount, MessageDTO dto) {
        // Each count is formatted into its own string resource, e.g. a likeCount of 3 fills the
        // like string's placeholder with 3.
        tvLikeCount.setText(activity.getString(R.string.likeCount, dto.likeCount));
        tvCommentCount.setText(activity.getString(R.string.commentCount, dto.replyCount));
        tvShareCount.setText(activity.getString(R.string.shareCount, dto.shareCount));
    }

    public static class VH_Message extends RecyclerView.ViewHolder {
        ImageView ivUser;
        TextView tvUserID;
        TextView tvRegistTime;
        ImageView ivAlarmMute;
        TextView tvText;
        ImageView ivImage;
        TextView tvLikeCount;
        TextView tvCommentCount;
        TextView tvShareCount;

        public VH_Message(View v) {
            super(v);
            ivUser = (ImageView) v.findViewById(R.id.ivUser);
            tvUserID = (TextView) v.findViewById(R.id.tvUserID);
            tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
            ivAlarmMute = (ImageView) v.findViewById(R.id.ivAlarmMute);
            tvText = (TextView) v.findViewById(R.id.tvText);
            ivImage = (ImageView) v.findViewById(R.id.ivImage);
            tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
            tvCommentCount = (TextView) v.findViewById(R.id.tvCommentCount);
            tvShareCount = (TextView) v.findViewById(R.id.tvShareCount);
        }
    }
}
