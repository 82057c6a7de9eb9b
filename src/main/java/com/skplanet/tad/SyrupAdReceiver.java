/*
 * Reconciles an identifier, a label with a deadline, that apps share by broadcast. A change
 * broadcast from another package brings one copy. syncSaid reads two more, a local copy and a
 * storage copy, and lets SaidSync.oldestSaid pick one of the three. It then writes the pick to
 * each copy whose deadline differs, and rebroadcasts it when the sender's copy differed.
 */
package com.skplanet.tad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.skplanet.tad.common.Logger;
import com.skplanet.tad.common.SaidSync;
import com.skplanet.tad.common.TadStorage;
import com.skplanet.tad.content.ContentWindow;

import java.util.ArrayList;

public class SyrupAdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			Logger.log("[SYNC] received " + intent.getAction() +" "+intent.getStringExtra("package")+" => "+context.getPackageName());
			// Broadcasts tagged with this app's own package name are ignored, so a broadcast
			// marked as coming from this app is not synced again.
			if (!context.getPackageName().equals(intent.getStringExtra("package"))) {
				String action = intent.getAction();
				if (action.equals("com.skplanet.syrupad.action.SAID_CHANGED")) {
					syncSaid(context, intent);
				} else {
					Toast.makeText(context, "error..", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}	
	
	private void syncSaid(Context context, Intent intent) { 
		ContentWindow rv = SaidSync.readSaidFromIntent(intent);
		// A received copy whose deadline is Long.MAX_VALUE or whose label is empty is dropped, and
		// neither local copy is touched.
		if (rv.deadline != Long.MAX_VALUE && !TextUtils.isEmpty(rv.label)) {
			Logger.log("[SYNC] Id : " + rv.label + ", time : " + rv.deadline);
			
			ContentWindow ls = SaidSync.readSaidLocally(context);
			ContentWindow es = SaidSync.readSaidFromStorage(context);

			Logger.logSaid("[SYNC] SAID ls : ", ls);
			Logger.logSaid("[SYNC] SAID es : ", es);
			Logger.logSaid("[SYNC] SAID rv : ", rv);

			ArrayList<ContentWindow> list = new ArrayList<ContentWindow>();
			list.add(rv);
			list.add(ls);
			list.add(es);
			ContentWindow oldest = SaidSync.oldestSaid(list);

			Logger.logSaid("[SYNC] SAID oldest : ", oldest);

			// Copies are compared by deadline only. A copy whose deadline already equals the
			// pick's is left as it is, even if its label differs.
			if (ls.deadline != oldest.deadline)
				SaidSync.saveSaidLocally(context, oldest);

			if (es.deadline != oldest.deadline)
				TadStorage.writeSaid(context, oldest);
			
			if (rv.deadline != oldest.deadline)
				SaidSync.broadcastSaid(context, oldest);
		}
	}
}
