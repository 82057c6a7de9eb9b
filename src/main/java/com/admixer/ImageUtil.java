/*
 * Loads images into bitmaps and Android views from asset files, plain files and URLs, and saves
 * bitmaps as PNG files. Every method is static and shares no state. The view setters decode a
 * stream with BitmapFactory and hand the result to a view, returning false when an exception
 * occurs, while the loaders return a null bitmap on failure. downloadImageFromUrl combines the
 * pieces: it tries createImageFromFile on a cached file first, otherwise writes the HTTP body to
 * that file and then decodes it through createImageFromFile.
 */
package com.admixer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class ImageUtil {

  public static Bitmap createBitmapFromView(View view) {
    //간단하게 비트맵을 만들어주는 함수.
    Bitmap resizedBitmap =
        Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(resizedBitmap);
    // draw renders the view and its children into the bitmap through the canvas, so the result is
    // a snapshot of the view's current state at its current size.
    view.draw(canvas);
    return resizedBitmap;
  }
  
  public static Bitmap createImageFromFile(String fileName) {
    Bitmap bitmap = null;
    // Any Throwable, such as a missing file or an OutOfMemoryError while decoding, is printed and
    // gives a null result. decodeStream also returns null without throwing when the bytes are not
    // an image, so callers must check for null either way.
    try {
      File file = new File(fileName);
      FileInputStream fileInputStream = new FileInputStream(file);
      try {
        bitmap = BitmapFactory.decodeStream(fileInputStream);
      } finally {
        fileInputStream.close();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  public static boolean setImageViewBitmapFromAssets(
          Activity baseActivity, String fileName, ImageView view) {
    boolean success = true;
    try {
      InputStream inputStream = baseActivity.getAssets().open(fileName);
      Bitmap buttonBitmap = BitmapFactory.decodeStream(inputStream);
      // success only records that no exception occurred; a null bitmap from decodeStream is still
      // passed to the view.
      view.setImageBitmap(buttonBitmap);
      inputStream.close();
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static boolean setImageViewBitmapFromFile(
          String fileName, ImageView view, String basePath) {
    boolean success = true;
    String fullPath;
    // The path is basePath, a slash and fileName, so "/sdcard/ads" and "btn.png" give
    // "/sdcard/ads/btn.png". A null or empty basePath uses fileName unchanged.
    if (basePath != null && basePath.length() > 0) {
      fullPath = basePath + "/" + fileName;
    } else {
      fullPath = fileName;
    }
    try {
      File file = new File(fullPath);
      FileInputStream fileInputStream = new FileInputStream(file);
      Bitmap buttonBitmap = BitmapFactory.decodeStream(fileInputStream);
      view.setImageBitmap(buttonBitmap);
      fileInputStream.close();
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static boolean setViewBackgroundFromAssets(
          Activity baseActivity, String fileName, View view) {
    boolean success = true;
    try {
      InputStream inputStream = baseActivity.getAssets().open(fileName);
      Bitmap buttonBitmap = BitmapFactory.decodeStream(inputStream);
      // Wrapping the bitmap with the activity's Resources lets the drawable size itself for the
      // display density.
      BitmapDrawable drawable = new BitmapDrawable(baseActivity.getResources(), buttonBitmap);
      view.setBackgroundDrawable(drawable);
      inputStream.close();
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static boolean setViewBackgroundFromFile(
          Activity baseActivity, String fileName, View view, String basePath) {
    boolean success = true;
    String fullPath;
    if (basePath != null && basePath.length() > 0) {
      fullPath = basePath + "/" + fileName;
    } else {
      fullPath = fileName;
    }
    try {
      File file = new File(fullPath);
      FileInputStream fileInputStream = new FileInputStream(file);
      Bitmap buttonBitmap = BitmapFactory.decodeStream(fileInputStream);
      BitmapDrawable drawable = new BitmapDrawable(baseActivity.getResources(), buttonBitmap);
      view.setBackgroundDrawable(drawable);
      fileInputStream.close();
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static boolean setImageButtonImageFromFile(
          Activity baseActivity, String fileName, ImageButton view, String basePath) {
    boolean success = true;
    String fullPath;
    // This uses the same path joining as above; baseActivity is not used, and the bitmap becomes
    // the button's image rather than its background.
    if (basePath != null && basePath.length() > 0) {
      fullPath = basePath + "/" + fileName;
    } else {
      fullPath = fileName;
    }
    try {
      File file = new File(fullPath);
      FileInputStream fileInputStream = new FileInputStream(file);
      Bitmap buttonBitmap = BitmapFactory.decodeStream(fileInputStream);
      view.setImageBitmap(buttonBitmap);
      fileInputStream.close();
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static Bitmap downloadImageFromUrl(String urlString, String imageFile, boolean cache) {
    Bitmap bitmap = null;
    // The cached file is used only when cache is true and the file exists. If it fails to decode,
    // bitmap stays null and the image is downloaded again over that file.
    if (cache && FileUtil.fileExists(imageFile)) {
      bitmap = ImageUtil.createImageFromFile(imageFile);
    }

    if (bitmap == null) {
      try {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only the connect timeout is set, at 10000 ms.
        int timeoutConnection = 10000;
        conn.setConnectTimeout(timeoutConnection);
        conn.setUseCaches(false);
        // A non-200 response writes nothing, but the decode after this block still reads
        // imageFile, so an older file at that path can still be returned.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
          File file = new File(imageFile);
          FileOutputStream fileOutput = new FileOutputStream(file);
          // complete becomes true only after the whole body is written and the file is closed.
          // Otherwise the finally block closes and deletes the partial file, so a later cached
          // call never decodes a truncated image.
          boolean complete = false;
          try {
            InputStream inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength;
            while ((bufferLength = inputStream.read(buffer)) > 0) {
              fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            complete = true;
          } finally {
            if (!complete) {
              try {
                fileOutput.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
              file.delete();
            }
            conn.disconnect();
          }
        }
        // Decoding goes through the file rather than the network stream, so the downloaded file
        // serves as the cache for the next call with cache true.
        bitmap = ImageUtil.createImageFromFile(imageFile);
      } catch (Exception e) {
        // Any exception here, such as a malformed URL or a network failure, yields null.
        bitmap = null;
      }
    }

    return bitmap;
  }

  public static Bitmap loadFromUrl(String urlString) {
    Bitmap bitmap = null;
    URL bimapURL;
    try {
      bimapURL = new URL(urlString);
    } catch (MalformedURLException e) {
      bitmap = null;
      e.printStackTrace();
      return bitmap;
    }
    try {
      URLConnection conn = bimapURL.openConnection();
      // Unlike downloadImageFromUrl, this writes nothing to disk and sets no timeout; the
      // connection stream is decoded directly.
      InputStream inputStream = conn.getInputStream();
      try {
        bitmap = BitmapFactory.decodeStream(inputStream);
      } finally {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      bitmap = null;
      e.printStackTrace();
    }

    return bitmap;
  }

  public static boolean saveBitmapToPng(Bitmap bitmap, String filename) {
    // filename must contain a '/'. The text before the last slash, for example "/data/img" from
    // "/data/img/a.png", is created as a directory first. Without a slash, lastIndexOf gives -1
    // and substring throws.
    String dirPath = filename.substring(0, filename.lastIndexOf('/'));
    FileUtil.makeDirectory(dirPath);

    File file = new File(filename);
    FileOutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    }
    // PNG is lossless, so the quality value of 100 has no effect. compress returns false if the
    // bitmap could not be written.
    boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    try {
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      // A failed close also reports false, even when compress succeeded.
      success = false;
    }
    return success;
  }
}
