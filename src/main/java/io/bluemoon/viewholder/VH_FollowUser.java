/*
 * Binds one user row: create inflates the row layout, the constructor looks up the picture and
 * name views, and show fills them from a FollowDTO and sets the row's click. The name is wrapped
 * in a SpannableString so that the first case-insensitive match of the keyword can be bolded. The
 * click handler chooses its action only when the row is tapped.
 */
package io.bluemoon.viewholder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.Locale;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.utils.GlideHelper;

/**
 * A user row (search results, mention suggestions): picture and name, the searched word in bold.
 */
public class VH_FollowUser extends RecyclerView.ViewHolder {
    public interface UserClickListener {
        void onUserClicked(FollowDTO dto);
    }

    /**
     * Kept for loading the picture and for starting the user page, since both calls need the
     * hosting FandomBaseActivity.
     */
    private final FandomBaseActivity activity;
    public ImageView ivUser;
    public TextView tvName;

    public VH_FollowUser(FandomBaseActivity activity, View v) {
        super(v);
        this.activity = activity;
        ivUser = (ImageView) v.findViewById(R.id.ivUser);
        tvName = (TextView) v.findViewById(R.id.tvName);
    }

    public static VH_FollowUser create(FandomBaseActivity activity, ViewGroup parent) {
        return new VH_FollowUser(activity, activity.getLayoutInflater().inflate(R.layout.vh_follow_user, parent, false));
    }

    /** A click on the row goes to the listener, when there is one; else it opens that user's page. */
    public void show(final FollowDTO dto, String keyword, final UserClickListener listener) {
        GlideHelper.displayProfile_M(activity, dto.userImg, ivUser);
        String name = dto.userName == null ? "" : dto.userName;
        SpannableString text = new SpannableString(name);
        // Both sides are lower-cased with Locale.ROOT, so the match does not depend on the device
        // language. For example, the name "BlueMoon" with the keyword "moon" gives at = 4, and
        // characters 4 to 7 turn bold. A null or empty keyword gives -1, so nothing is bolded; a
        // null name shows as empty text.
        int at = keyword == null || keyword.isEmpty() ? -1
                : name.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (at >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvName.setText(text);
        // Set again on every bind, because a recycled holder would otherwise keep the previous
        // row's dto and listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClicked(dto);
                } else {
                    UserPageActivity.startUserPage(activity, dto.userID, dto.userImg, dto.userName, false, activity.getArtistID());
                }
            }
        });
    }
}
