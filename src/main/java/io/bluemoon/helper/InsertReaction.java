/*
 * insertReaction first checks login in a way that depends on the reaction type, then sends the
 * reaction request. The result string is handled on the given SafeHandler, so the listener calls
 * and toasts run through it. The result is sorted in a fixed order: devil-user notice, like taken
 * back (onDeleted), success (onAdded), already reacted (ignored), anything else (connection-fail
 * toast).
 */
package io.bluemoon.helper;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

/**
 * Sends a like or a share of a post. A like sent again takes the like back (onDeleted). A like
 * asks for login first; a share by a logged-out user is simply not counted.
 */
public class InsertReaction {

    public interface InsertReactionListener {
        void onDeleted();

        void onAdded();
    }

    public static void insertReaction(final TimeLineBaseActivity activity, final FandomHandler.SafeHandler handler, MessageDTO messageDTO,
                                      ReactionDTO.ReactionType reactionType, final InsertReactionListener listener) {
        // A share by a logged-out user returns at once, with no prompt and no request. Every other
        // type goes through logonCheck with the activity and stops when it fails.
        if (reactionType == ReactionDTO.ReactionType.POST_SHARE) {
            if (!MainUserCtrl.getInstance().isLogon()) return;
        } else if (!MainUserCtrl.getInstance().logonCheck(activity)) {
            return;
        }

        // The request names the artist, the post's messageID and the reaction type's value.
        String url = InitUrlHelper.insertReaction(activity.getArtistID(), messageDTO.messageID, reactionType.value);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(final String result, String rawJson) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks are ordered so a devil-user result shows its notice first,
                        // and a delete result is matched before success. An already-reacted result
                        // shows nothing.
                        if (RequestDataHelper.isDevilUser(result)) {
                            ViewUtil.showDevilUserNotiToast_Unformatted(activity, result);
                        } else if (RequestDataHelper.isReactDelete(result)) {
                            listener.onDeleted();
                        } else if (RequestDataHelper.isSuccess(result)) {
                            listener.onAdded();
                        } else if (!RequestDataHelper.isAlreadyReact(result)) {
                            DialogUtil.getInstance().showToast(activity, R.string.connectFail);
                        }
                    }
                });
            }
        });
    }
}
