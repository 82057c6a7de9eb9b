/*
 * Subclasses get the shared view and context and must release their listeners in stopAllListeners.
 * They read MRAID arguments through getFromJSON into the nested property classes, whose field
 * defaults stand wherever the JSON leaves a key out. The download receiver checks a finished
 * download's status and hands successful rows to handleDownloadCursor, which does nothing here.
 * handleDownloadedFile announces a finished file. PlayerProperties is Parcelable so it can travel
 * in an Intent, which is how AdActivity gets it.
 */
package com.skplanet.tad.mraid.controller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.skplanet.tad.common.Logger;
import com.skplanet.tad.mraid.view.MraidView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Base of the MRAID controllers that the creative's script reaches through the view's JavaScript
 * bridge. It holds the view and context, the property types the MRAID calls pass as JSON, and the
 * receiver that finishes a picture download.
 */
public abstract class MraidController {

	protected MraidView mraidView;
	protected Context context;

	public MraidController(MraidView view, Context context) {
		this.mraidView = view;
		this.context = context;
	}

	public abstract void stopAllListeners();

	/**
	 * Fills a new instance of the given class from the JSON object, by public field name. Fields
	 * whose key is missing keep their defaults.
	 */
	protected Object getFromJSON(JSONObject json, Class<?> c) throws Exception {
		// Needs a public no-argument constructor, which every nested property class here has.
		// c.getFields covers public fields only, inherited ones included.
		Object obj = c.newInstance();
		for (Field f : c.getFields()) {
			// Static fields such as PlayerProperties.CREATOR are skipped, so only instance values
			// are filled.
			if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
				continue;
			}
			String name = f.getName();
			Class<?> type = f.getType();
			// Only int, boolean, float and String fields are set; a field of any other type keeps
			// its default. A value of the wrong kind makes the JSON getter throw, and that
			// exception leaves getFromJSON. Example: {"width":320,"isModal":false} read into
			// ExpandProperties gives width 320, height 0, useCustomClose false and isModal false.
			if (type == int.class) {
				f.setInt(obj, json.getInt(name));
			} else if (type == boolean.class) {
				f.setBoolean(obj, json.getBoolean(name));
			} else if (type == float.class) {
				f.setFloat(obj, (float) json.getDouble(name));
			} else if (type == String.class) {
				f.set(obj, json.getString(name));
			}
		}
		return obj;
	}

	/** Called with the finished download's row when a download this controller queued succeeds. */
	protected void handleDownloadCursor(Cursor c) {
	}

	protected void handleDownloadedFile(String fileName, Uri localUri) {
		Logger.info("download completed : " + fileName);
		// Asks the media scanner to index the file at localUri, then shows the file name in a
		// short toast.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
		Toast.makeText(context, fileName, Toast.LENGTH_SHORT).show();
	}

	protected BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				return;
			}
			// Defaults to -1 when the broadcast carries no id.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
			if (c == null) {
				return;
			}
			try {
				// Only a row whose status is successful reaches handleDownloadCursor. An empty
				// cursor or a failed or pending download is ignored. The cursor is closed either
				// way, even if the hook throws.
				if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
					handleDownloadCursor(c);
				}
			} finally {
				c.close();
			}
		}
	};

	public static class Dimensions {
		public int x;
		public int y;
		public int width;
		public int height;
	}

	public static class ExpandProperties {
		public int width;
		public int height;
		public boolean useCustomClose;
		/**
		 * getFromJSON keeps these defaults when a key is missing, so isModal stays true unless the
		 * JSON sets it.
		 */
		public boolean isModal = true;
	}

	public static class OrientationProperties {
		public boolean allowOrientationChange = true;
		public String forceOrientation = "none";
	}

	public static class ResizeProperties {
		public int width;
		public int height;
		public int offsetX;
		public int offsetY;
		public String customClosePosition = "top-right";
		public boolean allowOffscreen = true;
	}

	/** How a video is played; "fullscreen" as start style plays it in AdActivity. */
	public static class PlayerProperties implements Parcelable {
		public boolean audioMuted;
		public boolean autoPlay;
		public boolean showControl;
		public boolean doLoop;
		public String startStyle = "normal";
		public String stopStyle = "normal";

		public PlayerProperties() {
		}

		public void setProperties(boolean audioMuted, boolean autoPlay, boolean showControl, boolean doLoop,
				String startStyle, String stopStyle) {
			this.audioMuted = audioMuted;
			this.autoPlay = autoPlay;
			this.showControl = showControl;
			this.doLoop = doLoop;
			this.startStyle = startStyle;
			this.stopStyle = stopStyle;
		}

		public boolean isFullScreen() {
			// Case is ignored, so "FullScreen" counts too. Any other value, including the default
			// "normal", does not.
			return "fullscreen".equalsIgnoreCase(startStyle);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeBooleanArray(new boolean[] { audioMuted, autoPlay, showControl, doLoop });
			out.writeString(startStyle);
			out.writeString(stopStyle);
		}

		public static final Parcelable.Creator<PlayerProperties> CREATOR = new Parcelable.Creator<PlayerProperties>() {
			@Override
			public PlayerProperties createFromParcel(Parcel in) {
				boolean[] b = new boolean[4];
				in.readBooleanArray(b);
				PlayerProperties p = new PlayerProperties();
				// Reads in the order writeToParcel wrote: the four flags, then start style, then
				// stop style. Java evaluates the two readString calls left to right, so the first
				// one lands in startStyle.
				p.setProperties(b[0], b[1], b[2], b[3], in.readString(), in.readString());
				return p;
			}

			@Override
			public PlayerProperties[] newArray(int size) {
				return new PlayerProperties[size];
			}
		};
	}
}
