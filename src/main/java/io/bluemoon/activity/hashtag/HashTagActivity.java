/*
 * Screen for one hashtag. It reads a HashTagDTO and a mode from its arguments, sets a hash-style
 * title, and hosts Fm_HashTagMain with its two board tabs. Message callbacks from the timeline
 * base class are fanned out to every Fm_HashTagBoard in that pager, so both tabs stay in step. The
 * static startActivity methods build the launching intent from either a raw tag string or a DTO.
 */
package io.bluemoon.activity.hashtag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.HashTagHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

public class HashTagActivity extends TimeLineBaseActivity {

    HashTagDTO hashTagDTO;
    Fm_HashTagMain fm_hashTagMain;
    /**
     * A value of 1 marks the mission variant, which prefixes the title and makes the boards
     * request the mission post list.
     */
    public int activityMode = 0;

    public HashTagActivity() {
        super(R.layout.activity_hashtag_result, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hashTagDTO must already be set through setThrowArgument. If it is null, a toast reports
        // an unknown error and the screen closes.
        if (hashTagDTO == null) {
            DialogUtil.getInstance().showToast(this, R.string.unKnownErr);
            finish();
        } else {
            String title = "";
            // For mode 1, the title becomes the mission label in hash form, a space, then the tag
            // in hash form.
            if (activityMode == 1) {
                title += HashTagHelper.toHashText(getString(R.string.mission)) + " ";
            }
            title += HashTagHelper.toHashText(hashTagDTO.hashTag);
            setHomeAsUpIndicator_Back();
            setTitle(title);

            Bundle args = new Bundle();
            args.putParcelable(HashTagDTO.NAME, hashTagDTO);
            args.putInt("activityMode", activityMode);
            // The same hashtag and mode are passed down so Fm_HashTagMain can forward them to both
            // tabs.
            fm_hashTagMain = replaceMainFragment(Fm_HashTagMain.class, args, false);
        }
    }

    @Override
    public void setThrowArgument(Bundle args) {
        super.setThrowArgument(args);
        hashTagDTO = args.getParcelable(HashTagDTO.NAME);
        activityMode = args.getInt("activityMode");
    }

    //메시지 삭제했을때 콜백 ---> 전체리스트에서 제거
    @Override
    public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
        if (fm_hashTagMain != null)
            for (Fragment fm_hashTagBoard : fm_hashTagMain.vpMainAdapter.getFragmentList()) {
                // Only MessageDTO instances are removed, and from every board, since both tabs may
                // list the same post.
                if (fm_hashTagBoard instanceof Fm_HashTagBoard && messageDTO instanceof MessageDTO) {
                    ((Fm_HashTagBoard) fm_hashTagBoard).lvMessageAdapter.remove(messageDTO);
                }
            }
    }

    //메시지 수정했을 때 콜백 ---> 그 메시지만 수정
    @Override
    public void redrawSingleRow(MessageBaseDTO messageDTO) {
        if (fm_hashTagMain != null)
            for (Fragment fm_hashTagBoard : fm_hashTagMain.vpMainAdapter.getFragmentList()) {
                // Uses the same guard as deletion, and each board redraws the row for that
                // message.
                if (fm_hashTagBoard instanceof Fm_HashTagBoard && messageDTO instanceof MessageDTO) {
                    ((Fm_HashTagBoard) fm_hashTagBoard).lvMessageAdapter.notifyItemChanged(messageDTO);
                }
            }
    }

    @Override
    public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
        if (fm_hashTagMain != null) {
            for (Fragment fm_hashTagBoard : fm_hashTagMain.vpMainAdapter.getFragmentList()) {
                if (fm_hashTagBoard instanceof Fm_HashTagBoard) {
                    ((Fm_HashTagBoard) fm_hashTagBoard).lvMessageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //Message row change event
    @Override
    protected void onMessageChanged() {
        // Every pager fragment is cast to Fm_HashTagBoard and told to reset and reload.
        if (fm_hashTagMain != null)
            for (Fragment fm_hashTagBoard : fm_hashTagMain.vpMainAdapter.getFragmentList())
                ((Fm_HashTagBoard) fm_hashTagBoard).onMessageChanged();
    }

    @Override
    public boolean isMainUserConentClicked(long messageUserIndex) {
        // True only when the message's user index equals the logged-in user's index from
        // MainUserCtrl.
        return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
    }

    @Override
    public void OnMainUserImageViewClicked(MessageBaseDTO dto) {
        // Tapping the main user's avatar and tapping another user's avatar both open the user page
        // with the same arguments.
        UserPageActivity.startUserPage(this, dto, false);
    }

    @Override
    public void OnOtherUserImageViewClicked(MessageBaseDTO dto) {
        UserPageActivity.startUserPage(this, dto, false);
    }

    public static void startActivity(FandomBaseActivity activity, String hashText, int activityMode) {
        // Text that StringUtil.isEmpty reports as empty starts nothing. Otherwise surrounding
        // whitespace is trimmed and every '#' is removed, so " #tag " becomes "tag".
        if (!StringUtil.isEmpty(hashText)) {
            String aff_name = hashText.trim().replace("#", "");
            HashTagDTO dto = new HashTagDTO();
            dto.hashTag = aff_name;
            startActivity(activity, dto, activityMode);
        }
    }

    public static void startActivity(FandomBaseActivity activity, HashTagDTO dto, int activityMode) {
        Intent intent = new Intent(activity, HashTagActivity.class);
        // The current fandom info goes into the intent along with the tag and mode, which use the
        // same keys that setThrowArgument reads.
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        intent.putExtra(HashTagDTO.NAME, dto);
        intent.putExtra("activityMode", activityMode);
        activity.startActivity(intent);
    }

    @Override
    public Class<?> getFm_MessageDetailClass() {
        // Detail screens opened from this timeline use Fm_MessageDetail.
        return Fm_MessageDetail.class;
    }
}
