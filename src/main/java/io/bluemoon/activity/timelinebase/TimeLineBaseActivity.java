package io.bluemoon.activity.timelinebase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;

/**
 * A screen that lists posts: it draws their rows (showHelper), opens a post's detail in its main
 * container (showCommentView), and hears from the detail what changed (RedrawManager).
 */
public abstract class TimeLineBaseActivity extends FandomBaseActivityForShare implements RedrawManager {
    /** Unread comment alarms of the post in front; the detail clears it. */
    public static int iNotiCount = 0;

    public TimeLineShowHelper showHelper;

    public TimeLineBaseActivity(int contentLayoutResID, int flMain) {
        super(contentLayoutResID, flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showHelper = new TimeLineShowHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoreDialogBase.attach(this);
    }

    /** The detail fragment this screen opens posts in (a Fm_MessageDetailBase). */
    public abstract Class<?> getFm_MessageDetailClass();

    public abstract boolean isMainUserConentClicked(long messageUserIndex);

    public abstract void OnMainUserImageViewClicked(MessageBaseDTO dto);

    public abstract void OnOtherUserImageViewClicked(MessageBaseDTO dto);

    /** A post was written or edited here; screens reload what they list. */
    protected void onMessageChanged() {
    }

    /**
     * Opens the post's detail with its comments. refreshHeader fetches the post again first (for
     * a post known only from an alarm); addBack lets Back return to the list.
     */
    @SuppressWarnings("unchecked")
    public void showCommentView(MessageDTO dto, boolean refreshHeader, boolean addBack) {
        if (dto == null) return;
        Bundle args = new Bundle();
        args.putParcelable(MessageDTO.CLASS_NAME, dto);
        args.putBoolean("refreshHeader", refreshHeader);
        replaceMainFragment((Class<FragmentWithAllowBackPressed>) getFm_MessageDetailClass(), args, addBack, true);
    }

    public void setIvUserClickListener(ImageView ivUser, final MessageDTO dto) {
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMainUserConentClicked(dto.userID)) {
                    OnMainUserImageViewClicked(dto);
                } else {
                    OnOtherUserImageViewClicked(dto);
                }
            }
        });
    }

    /**
     * A post written (AddMessageActivity) or edited (UpdateMessageActivity) reloads the lists; an
     * edited post's open detail fetches the post again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == REQUEST_ADD_MESSAGE || requestCode == REQUEST_UPDATE_MESSAGE)) {
            onMessageChanged();
            if (requestCode == REQUEST_UPDATE_MESSAGE && getCurrMainStepFragment() instanceof Fm_MessageDetailBase) {
                ((Fm_MessageDetailBase) getCurrMainStepFragment()).reloadAllViews(false, false);
            }
        }
    }

    /** Request codes of the write and edit screens. */
    public static final int REQUEST_ADD_MESSAGE = 2001;
    public static final int REQUEST_UPDATE_MESSAGE = 2002;
}
