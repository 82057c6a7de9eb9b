/*
 * File helpers: an existence check that takes a null path as absent, directory creation, and
 * reading a whole file.
 */
package com.admixer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

class FileUtil {
	static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	static boolean makeDirectory(String path) {
		File dir = new File(path);
		// isDirectory is checked first because mkdirs returns false for a folder that already
		// exists.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The file's text as UTF-8, or null when it cannot be read. */
	static String getFileString(File file) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpCommand.copy(new FileInputStream(file), out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.writeLog(Logger.LogLevel.Debug, "Can't read " + file + " : " + e);
			return null;
		}
	}
}
