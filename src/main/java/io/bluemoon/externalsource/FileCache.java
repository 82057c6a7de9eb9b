package io.bluemoon.externalsource;

import android.content.Context;

import java.io.File;

/**
 * Files the app keeps on the device: Presist for files that must stay (lock-screen images), Temp
 * for downloads and crops that may be cleared at any time.
 */
public class FileCache {
	public enum CacheFolder { Presist, Temp }

	private static FileCache instance;
	private final Context context;

	private FileCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) instance = new FileCache(context);
		return instance;
	}

	/** The file named name in the folder; the folder is made when missing, the file is not. */
	public File getFile(CacheFolder folder, String name) {
		File dir = folder == CacheFolder.Presist
				? new File(context.getFilesDir(), "persist")
				: new File(context.getCacheDir(), "temp");
		if (!dir.isDirectory()) dir.mkdirs();
		return new File(dir, name);
	}
}
