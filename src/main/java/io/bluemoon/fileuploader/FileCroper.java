package io.bluemoon.fileuploader;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import io.bluemoon.externalsource.FileCache;

import java.io.File;

/**
 * Crops a picture through the system's crop activity ("com.android.camera.action.CROP") to the
 * given width and height, writing it to a temp file that the crop activity is granted through this
 * app's file provider. doCrop answers false when no crop activity is installed, so the caller can
 * use the picture as it is; onActivityResult gives the cropped file's Uri once the crop activity
 * returned RESULT_OK.
 */
public class FileCroper {
	static final String ACTION_CROP = "com.android.camera.action.CROP";
	private static Uri output;

	/** The result comes back to the fragment's onActivityResult under requestCode. */
	public static boolean doCrop(Activity activity, Fragment fragment, Uri source, int requestCode, int[] size) {
		Intent intent = cropIntent(activity, source, size);
		if (intent == null) return false;
		fragment.startActivityForResult(intent, requestCode);
		return true;
	}

	/** The result comes back to the activity's onActivityResult under requestCode. */
	public static boolean doCrop(Activity activity, Uri source, int requestCode, int[] size) {
		Intent intent = cropIntent(activity, source, size);
		if (intent == null) return false;
		activity.startActivityForResult(intent, requestCode);
		return true;
	}

	/** The cropped picture, or null when the crop was cancelled. */
	public static Uri onActivityResult(int resultCode) {
		Uri cropped = resultCode == Activity.RESULT_OK ? output : null;
		output = null;
		return cropped;
	}

	private static Intent cropIntent(Activity activity, Uri source, int[] size) {
		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(source, "image/*");
		if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) return null;

		output = shareableUri(activity, FileCache.getInstance(activity).getFile(FileCache.CacheFolder.Temp,
				"crop_" + System.currentTimeMillis() + ".jpg"));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", size[0]);
		intent.putExtra("aspectY", size[1]);
		intent.putExtra("outputX", size[0]);
		intent.putExtra("outputY", size[1]);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
		// The grants cover the data and the clip, so the clip carries the output.
		intent.setClipData(ClipData.newRawUri(null, output));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/** A content Uri for a file in the Temp cache folder, which another app can use once granted. */
	public static Uri shareableUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
