package io.bluemoon.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.news.NewsActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.NotificationCommonDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.gcm.noti.NotificationCommonController;
import io.bluemoon.helper.NotiHelper;
import io.bluemoon.utils.DateUtil;

/**
 * Receives the pushes that GCM delivers (its receive broadcast; every field is a string extra).
 * "type" says what a push is: addMessageReward (a post reward: currCount, maxCount, rewardPoint),
 * Note (title, message, registerTime), or a PushedAlarmCategory name (targetIndex, artistID,
 * artistName, userName, userImgUrl, message, registerTime; a BoardComment also carries the post
 * as boardMessage). Notes and alarms are stored for the news screen, which their notification
 * opens on their tab; comments on a muted post get no notification.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		String type = b == null ? null : b.getString("type");
		if (type == null) return;

		if (type.equals("addMessageReward")) {
			NotiHelper.addedMessageReward(context, number(b, "currCount"), number(b, "maxCount"), number(b, "rewardPoint"));
			return;
		}

		NotificationCommonDTO noti;
		if (type.equals("Note")) {
			NoteDTO note = new NoteDTO();
			note.title = b.getString("title");
			note.message = b.getString("message");
			note.registerTime = localTime(b);
			DBHandler.getInstance().insertNote(note);
			NewsActivity.setNewsStartTab(context, 1);
			noti = new NotificationCommonDTO(context, note.title, note.message, 1, 24);
		} else {
			PushedAlarmDTO dto = new PushedAlarmDTO();
			dto.category = PushedAlarmDTO.PushedAlarmCategory.valueOf(type);
			dto.targetIndex = Long.parseLong(b.getString("targetIndex"));
			dto.artistID = b.getString("artistID");
			dto.artistName = b.getString("artistName");
			dto.userName = b.getString("userName");
			dto.userImgUrl = b.getString("userImgUrl");
			dto.message = b.getString("message");
			dto.registerTime = localTime(b);
			if (dto.category == PushedAlarmDTO.PushedAlarmCategory.BoardComment) {
				DBHandler.getInstance().insertBoardMessage(dto.targetIndex, b.getString("boardMessage"));
				noti = new NotificationCommonDTO(context, context.getString(R.string.pushBoardComment, dto.userName),
						dto.message, 1, 22);
			} else {
				noti = new NotificationCommonDTO(context, context.getString(R.string.scheduleMaster),
						Html.fromHtml(dto.message).toString(), 1, 23);
			}
			DBHandler.getInstance().insertPushedAlarm(dto);
			// A muted post's comments are listed (with the mute icon) but not notified.
			if (DBHandler.getInstance().getBoardMessageAlarmDenyStatus(dto.targetIndex) == -1
					&& dto.category == PushedAlarmDTO.PushedAlarmCategory.BoardComment) return;
			NewsActivity.setNewsStartTab(context, 0);
		}
		noti.setIntent(context, NewsActivity.class, null);
		new NotificationCommonController(context, noti).run();
	}

	/** The push's GMT registerTime in the device's zone, as the news lists show it. */
	private static String localTime(Bundle b) {
		return DateUtil.convertTimeForLocalTimeZone("yyyy-MM-dd HH:mm:ss", b.getString("registerTime"));
	}

	private static int number(Bundle b, String key) {
		return Integer.parseInt(b.getString(key, "0"));
	}
}
