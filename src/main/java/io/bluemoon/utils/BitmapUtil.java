/*
 * Static bitmap helpers that share no state. An image is decoded from a content Uri, cut to a
 * centred circle, and written to a PNG file; drawables are also loaded from resource ids. Each
 * call takes its input as a parameter and returns a new result, null or false on failure.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

    /** Decodes the image at uri; null when it cannot be read. */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        // try-with-resources closes the stream on every path. The resolver can return a null
        // stream, and a missing read permission raises SecurityException; both give null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream also returns null when the data is not a decodable image.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The largest centred circle of the bitmap, transparent outside. */
    public static Bitmap createCircleBitmap(Bitmap src) {
        if (src == null) return null;
        // The side is the shorter edge, so 300x200 gives a 200x200 output.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // The shift centres the crop: for 300x200 the matrix moves by (-50, 0), so the middle 200
        // columns fill the square.
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        // Only the circle of radius size/2 is painted, so the corners stay transparent in the
        // ARGB_8888 bitmap.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** Writes the bitmap to file as PNG (keeping transparency); false when that fails. */
    public static boolean SaveBitmapToFileCache(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return false;
        File dir = file.getParentFile();
        // The mkdirs result is not checked; a directory that still doesn't exist makes
        // FileOutputStream throw, which returns false.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Drawable createDrawableToResID(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
