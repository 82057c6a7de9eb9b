package io.bluemoon.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images kept on shared storage so that other apps (the share targets) can open them.
 */
public class FileUtil {
    private static final String SHARE_FOLDER = "Fandom/share";

    /**
     * The file an image URL is kept in: the URL's hash plus its extension, in the shared folder.
     * Null when shared storage is not available.
     */
    public static String getImageFileName(String url) {
        if (StringUtil.isEmpty(url) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String ext = ".jpg";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) ext = path.substring(dot);
        File dir = new File(Environment.getExternalStorageDirectory(), SHARE_FOLDER);
        return new File(dir, StringUtil.generateHash(url) + ext).getAbsolutePath();
    }

    /** Downloads the image into getImageFileName(url); false when that fails. Blocks: call off the UI thread. */
    public static boolean downloadImageFromUrl(Context context, String url) {
        String name = getImageFileName(url);
        if (name == null) return false;
        File file = new File(name);
        File tmp = new File(name + ".part");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
