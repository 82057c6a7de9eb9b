/*
 * Posts local notifications about point rewards. addedMessageReward builds the title and text from
 * string resources, attaches an intent for PointChargeActivity with startWith set to 1, and passes
 * it to NotificationCommonController. A main-looper Handler lets an optional toast be shown from
 * any thread.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.pointcharge.PointChargeActivity;
import io.bluemoon.db.dto.NotificationCommonDTO;
import io.bluemoon.gcm.noti.NotificationCommonController;
import io.bluemoon.utils.DialogUtil;

public class NotiHelper {
    /**
     * Bound to the main looper, so the toast in notificate runs on the UI thread even when called
     * from a background thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void addedMessageReward(Context context, int currCount, int maxCount, int rewardPoint) {
        String notiTitle = context.getString(R.string.addMessageRewardWithCount, currCount, maxCount);
        String notiText = getNotiPayPointText(context, rewardPoint);
        NotificationCommonDTO newNotiDTO = new NotificationCommonDTO(context, notiTitle, notiText, 2, 21);

        notiWithHistoryCharge(context, newNotiDTO);
    }

    private static String getNotiPayPointText(Context context, int rewardPoint) {
        // Example: 50 gives "50 " followed by the notiPayPoint string.
        return rewardPoint + " " + context.getString(R.string.notiPayPoint);
    }

    private static void notiWithHistoryCharge(Context context, final NotificationCommonDTO notiDTO) {
        Bundle b = new Bundle();
        b.putInt("startWith", 1);

        notiDTO.setIntent(context, PointChargeActivity.class, b);

        notificate(context, false, notiDTO);
    }

    private static void notificate(final Context context, final boolean isShowToast, final NotificationCommonDTO notiDTO) {
        // Only callers passing true get a toast; notiWithHistoryCharge passes false, so that path
        // shows only the notification.
        if(isShowToast) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(context != null)
                        DialogUtil.getInstance().showToast(context, notiDTO.text);
                }
            });
        }

        new NotificationCommonController(context, notiDTO).run();
    }
}
