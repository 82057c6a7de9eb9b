/*
 * Runs the whole pick-and-upload flow on one shared instance that holds a single Pending request.
 * pick stores the request and starts the picker. onActivityResult gathers the chosen Uris, checks
 * the audio type, and may start a crop, in which case it finishes when REQ_CROP returns. send
 * uploads each file on the thread pool, then returns to the main thread to dismiss the progress
 * dialog and call the listener. Starting a new pick replaces any request that has not finished.
 */
package io.bluemoon.fileuploader;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.ThreadPoolManager;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

/**
 * Lets the user pick a picture (or a voice file) with the system picker, optionally crops it,
 * uploads it to the server and hands the stored file's address to the listener. The host
 * activity passes its results on through onActivityResult (FandomBaseActivity does).
 */
public class FileUploader {
	/**
	 * The constant's name goes into the upload URL, so renaming one changes what the server
	 * receives.
	 */
	public enum UploadImgType { Default, VoiceFile }

	/**
	 * Any other request code is ignored, so a host can forward every result here.
	 */
	static final int REQ_PICK = 7001;
	static final int REQ_CROP = 7002;

	private static FileUploader instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Cleared on each path that ends a request; it is kept only while a crop is running.
	 */
	private Pending pending;

	private static class Pending {
		String artistID;
		UploadImgType type;
		boolean isMultiple;
		int[] cropSize;
		FileUploaderListener listener;
	}

	public static synchronized FileUploader get() {
		if (instance == null) instance = new FileUploader();
		return instance;
	}

	/** Picks one picture (several with isMultiple); with isCrop and a cropSize a single pick is cropped first. */
	public void upload(Activity activity, String artistID, UploadImgType type, boolean isMultiple, boolean isCrop,
			int[] cropSize, FileUploaderListener listener) {
		// cropSize is dropped when isCrop is false, which is how send-without-crop is chosen
		// later.
		pick(activity, "image/*", artistID, type, isMultiple, isCrop ? cropSize : null, listener);
	}

	public void uploadVoiceFile(Activity activity, String artistID, UploadImgType type, FileUploaderListener listener) {
		pick(activity, "audio/*", artistID, type, false, null, listener);
	}

	private void pick(Activity activity, String mime, String artistID, UploadImgType type, boolean isMultiple,
			int[] cropSize, FileUploaderListener listener) {
		Pending p = new Pending();
		p.artistID = artistID;
		p.type = type;
		p.isMultiple = isMultiple;
		p.cropSize = cropSize;
		p.listener = listener;
		pending = p;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(mime);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Allowing several files is only a hint; the picker may still return a single Uri through
		// getData.
		if (isMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		activity.startActivityForResult(intent, REQ_PICK);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A result that arrives with no pending request is dropped.
		if (pending == null || (requestCode != REQ_PICK && requestCode != REQ_CROP)) return;
		Pending p = pending;
		if (requestCode == REQ_CROP) {
			// A cancelled crop returns null, so nothing is uploaded and the listener is not told.
			Uri cropped = FileCroper.onActivityResult(resultCode);
			pending = null;
			if (cropped != null) send(activity, p, new Uri[]{cropped});
			return;
		}
		// A cancelled pick also ends without any callback.
		if (resultCode != Activity.RESULT_OK || data == null) {
			pending = null;
			return;
		}

		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Several files come back as ClipData and one file often comes through getData; ClipData
		// is checked first.
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		if (uris.isEmpty()) {
			pending = null;
			return;
		}
		// A voice clip must be audio; a file whose type is known and is not audio is refused.
		String mime = activity.getContentResolver().getType(uris.get(0));
		// Only the first file is checked, and a null type passes.
		if (p.type == UploadImgType.VoiceFile && mime != null && !mime.startsWith("audio/")) {
			pending = null;
			p.listener.OnFormatError(R.string.onlyAudioFile);
			return;
		}
		// Only a single file is cropped; if no crop activity exists, doCrop returns false and the
		// original is uploaded; on success pending stays set for REQ_CROP.
		if (p.cropSize != null && uris.size() == 1 && FileCroper.doCrop(activity, uris.get(0), REQ_CROP, p.cropSize)) {
			return;
		}
		// Cleared before the upload starts, so a new pick can begin while this one is still
		// sending.
		pending = null;
		send(activity, p, uris.toArray(new Uri[uris.size()]));
	}

	private void send(final Activity activity, final Pending p, final Uri[] uris) {
		final Context context = activity.getApplicationContext();
		DialogUtil.getInstance().showProgressDialog(activity, R.string.uploading);
		ThreadPoolManager.submit(new Runnable() {
			public void run() {
				final ImageInfoDTO[] infos = new ImageInfoDTO[uris.length];
				try {
					for (int i = 0; i < uris.length; i++) {
						// Files are uploaded one after another; i becomes the file's imageIndex.
						infos[i] = uploadOne(context, p, uris[i], i);
					}
				} catch (Exception e) {
					System.out.println("FileUploader Error : " + e);
					// Any exception marks every file as failed, so the listener gets one failure
					// for the whole batch.
					java.util.Arrays.fill(infos, null);
				}
				mainHandler.post(new Runnable() {
					public void run() {
						DialogUtil.getInstance().dismissProgressDialog();
						for (ImageInfoDTO info : infos) {
							// One null entry fails the whole batch: the toast and OnFailed are
							// shown once, and OnCompleted never gets a partial result.
							if (info == null) {
								DialogUtil.getInstance().showToast(context, R.string.connectFail);
								p.listener.OnFailed();
								return;
							}
						}
						if (p.isMultiple) p.listener.OnCompleted(infos);
						else p.listener.OnCompleted(infos[0]);
					}
				});
			}
		});
	}

	private ImageInfoDTO uploadOne(Context context, Pending p, Uri uri, int index) throws Exception {
		// The whole file is held in memory and is used for both the request body and the size
		// probe.
		byte[] bytes = read(context, uri);
		String mime = context.getContentResolver().getType(uri);

		HttpURLConnection conn = (HttpURLConnection) new URL(InitUrlHelper.uploadFile(p.artistID, p.type.name())).openConnection();
		JSONObject reply;
		try {
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// An unknown type is sent as application/octet-stream.
			conn.setRequestProperty("Content-Type", mime == null ? "application/octet-stream" : mime);
			conn.setRequestProperty("sessionID", CommonUtil.getSharedPreferences(context, "UserInfo", "sessionID", "null"));
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// A response other than 200 counts as a failed file, not an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			try {
				reply = new JSONObject(new String(readAll(in), "UTF-8"));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!RequestDataHelper.isSuccess(reply.optString("result"))) return null;

		ImageInfoDTO info = new ImageInfoDTO();
		// getString throws if url is missing, which the catch in send turns into a failure for the
		// whole batch.
		info.url = reply.getString("url");
		info.imageIndex = index;
		if (p.type == UploadImgType.Default) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// With inJustDecodeBounds only the header is read; bytes that cannot be decoded leave
			// outWidth and outHeight at -1.
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
			info.width = bounds.outWidth;
			info.height = bounds.outHeight;
			// The type found by decoding wins over the content resolver's type; only GIF sets
			// hasFrame.
			info.hasFrame = "image/gif".equals(bounds.outMimeType != null ? bounds.outMimeType : mime);
		}
		return info;
	}

	private static byte[] read(Context context, Uri uri) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// The loop stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		return buf.toByteArray();
	}
}
