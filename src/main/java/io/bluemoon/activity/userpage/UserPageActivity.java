package io.bluemoon.activity.userpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.utils.DialogUtil;

/**
 * One user's page: picture and name over two tabs, the user's posts and the users following them.
 * The user comes in the intent as a UserPageInfoDTO; a post opens its detail here.
 */
public class UserPageActivity extends TimeLineBaseActivity {

    UserPageInfoDTO userPageInfoDTO;
    Fm_UserPageMain fm_userPageMain;

    public UserPageActivity() {
        super(R.layout.activity_userpage, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userPageInfoDTO == null) {
            DialogUtil.getInstance().showToast(this, R.string.unKnownErr);
            finish();
        } else {
            setHomeAsUpIndicator_Back();
            setTitle(userPageInfoDTO.name);
            fm_userPageMain = replaceMainFragment(Fm_UserPageMain.class, false);
        }
    }

    @Override
    public void setThrowArgument(Bundle args) {
        super.setThrowArgument(args);
        userPageInfoDTO = args.getParcelable(UserPageInfoDTO.NAME);
    }

    /** The tab page listing this user's posts, once the pager made it. */
    Fm_UserPageList getPostList() {
        if (fm_userPageMain != null && fm_userPageMain.vpMainAdapter != null) {
            for (Fragment fm : fm_userPageMain.vpMainAdapter.getFragmentList()) {
                if (((Fm_UserPageList) fm).listType == Fm_UserPageList.TYPE_POST) return (Fm_UserPageList) fm;
            }
        }
        return null;
    }

    @Override
    public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
        Fm_UserPageList fm = getPostList();
        if (fm != null && fm.adapter != null) fm.adapter.remove(messageDTO);
    }

    @Override
    public void redrawSingleRow(MessageBaseDTO messageDTO) {
        Fm_UserPageList fm = getPostList();
        if (fm != null && fm.adapter != null) fm.adapter.notifyItemChanged(messageDTO);
    }

    @Override
    public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
        Fm_UserPageList fm = getPostList();
        if (fm != null && fm.adapter != null) fm.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMessageChanged() {
        Fm_UserPageList fm = getPostList();
        if (fm != null) fm.reload();
    }

    @Override
    public Class<?> getFm_MessageDetailClass() {
        return io.bluemoon.activity.hashtag.Fm_MessageDetail.class;
    }

    @Override
    public boolean isMainUserConentClicked(long messageUserIndex) {
        return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
    }

    @Override
    public void OnMainUserImageViewClicked(MessageBaseDTO dto) {
        OnOtherUserImageViewClicked(dto);
    }

    /** Another user's picture opens their page; this page's own user stays here. */
    @Override
    public void OnOtherUserImageViewClicked(MessageBaseDTO dto) {
        if (dto.userID != userPageInfoDTO.userIndex) {
            startUserPage(this, dto, false);
        }
    }

    /**
     * The author's page of a post or comment. fromDetail tells whether it was opened from a post's
     * detail or its comments; the page is the same either way.
     */
    public static void startUserPage(FandomBaseActivity activity, MessageBaseDTO dto, boolean fromDetail) {
        startUserPage(activity, dto.userID, dto.userImg, dto.userName, fromDetail,
                dto.artistID == null || dto.artistID.isEmpty() ? activity.getArtistID() : dto.artistID);
    }

    /** The logged-in user's own page. */
    public static void startUserPage(FandomBaseActivity activity) {
        startUserPage(activity, MainUserCtrl.getInstance().userInfo.userIndex, MainUserCtrl.getInstance().userInfo.imgUrl,
                MainUserCtrl.getInstance().userInfo.name, false, activity.getArtistID());
    }

    public static void startUserPage(FandomBaseActivity activity, long userID, String userImg, String userName,
                                     boolean fromDetail, String artistID) {
        UserPageInfoDTO data = new UserPageInfoDTO();
        data.userIndex = userID;
        data.imgUrl = userImg;
        data.name = userName;
        data.artistID = artistID;
        Intent intent = new Intent(activity, UserPageActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        intent.putExtra(UserPageInfoDTO.NAME, data);
        activity.startActivity(intent);
    }
}
