package io.bluemoon.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.ThreadPoolManager;
import io.bluemoon.utils.CommonUtil;

/**
 * Registers the device for push messages with GCM (the sender id is the string resource
 * gcm_sender_id) and sends the registration id to the server. The id the server accepted is kept
 * in the preferences with the user it was sent for, so it is sent again only when either changes.
 */
public class GCMRegisterHelper {
	static final String PREF_FILE = "GCM";
	static final String PREF_SENT_ID = "sentRegID";

	private static GCMRegisterHelper instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized GCMRegisterHelper getInstance() {
		if (instance == null) instance = new GCMRegisterHelper();
		return instance;
	}

	public void registe(final Context context) {
		final Context app = context.getApplicationContext();
		ThreadPoolManager.submit(new Runnable() {
			public void run() {
				try {
					final String regID = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.gcm_sender_id));
					mainHandler.post(new Runnable() {
						public void run() {
							sendToServer(app, regID);
						}
					});
				} catch (Exception e) {
					System.out.println("GCM register Error : " + e);
				}
			}
		});
	}

	private void sendToServer(final Context context, final String regID) {
		// The server sends a user's pushes to the ids registered with that user's session.
		final String sent = regID + "/" + MainUserCtrl.getInstance().userInfo.userIndex;
		if (sent.equals(CommonUtil.getSharedPreferences(context, PREF_FILE, PREF_SENT_ID, ""))) return;
		RequestData.get().request(InitUrlHelper.registerPushID(regID, CommonUtil.getUniqueID(context)), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					CommonUtil.setSharedPreferences(context, PREF_FILE, PREF_SENT_ID, sent);
				}
			}
		});
	}
}
