/*
 * Wraps Glide 3 loads for URLs, files, animated images, profile pictures, star images, link
 * previews and blurred backgrounds. Each entry point first drops the request when the context is
 * null or a destroyed Activity, since Glide refuses to start a load for a destroyed activity; most
 * also skip a null ImageView. progressListener makes the progress view visible at once and returns
 * a listener that hides it on success or failure; both callbacks return false, so Glide still sets
 * the image or error drawable itself. Blurring is done by the private BlurTransformation, whose
 * getId keys Glide's cache.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;

import java.io.File;

/**
 * Image loading through Glide 3. A progress view, when given, is shown while loading and hidden
 * when the image arrives or fails.
 */
public class GlideHelper {

    private static boolean cannotLoad(Context context) {
        // Contexts that are not activities, such as the application context, always pass.
        return context == null || (context instanceof Activity && ActivityUtil.isDestroyed((Activity) context));
    }

    /**
     * Generic over model and resource type so one helper serves both drawable and GIF requests;
     * the progress view is shown when the listener is built, just before the load starts.
     */
    private static <M, T> RequestListener<M, T> progressListener(final View progress) {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        return new RequestListener<M, T>() {
            @Override
            public boolean onException(Exception e, M model, Target<T> target, boolean isFirstResource) {
                if (progress != null) progress.setVisibility(View.GONE);
                // Returning false lets Glide go on with its own failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, M model, Target<T> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (progress != null) progress.setVisibility(View.GONE);
                return false;
            }
        };
    }

    /**
     * No context check here; the caller finishes the builder and starts the load.
     */
    public static DrawableRequestBuilder<String> get(Context context, String url) {
        return Glide.with(context).load(url);
    }

    public static void display(Context context, String url, ImageView iv) {
        // Loads without a progress view.
        display(context, url, iv, null);
    }

    public static void display(Context context, String url, ImageView iv, View progress) {
        if (cannotLoad(context) || iv == null) return;
        Glide.with(context).load(url).listener(GlideHelper.<String, GlideDrawable>progressListener(progress)).into(iv);
    }

    /** placeholderColor is a colour resource shown until the image arrives. */
    public static void display(Context context, String url, ImageView iv, View progress, int placeholderColor) {
        if (cannotLoad(context) || iv == null) return;
        // The placeholder colour is read from resources on each call, so placeholderColor must be
        // a colour resource id or getColor throws.
        Glide.with(context).load(url)
                .placeholder(new ColorDrawable(context.getResources().getColor(placeholderColor)))
                .listener(GlideHelper.<String, GlideDrawable>progressListener(progress)).into(iv);
    }

    public static void display(Context context, File file, ImageView iv) {
        if (cannotLoad(context) || iv == null) return;
        // No placeholder and no progress listener for local files.
        Glide.with(context).load(file).into(iv);
    }

    /** The tallest an animated image is drawn by default: half the screen. */
    public static int getGifHeightDefaultMax_Px(Context context) {
        // E.g. a 1920px-tall screen gives 960px.
        return DimUtil.getScreenHeight(context) / 2;
    }

    public static void displayGif(Context context, String url, ImageView iv, final View progress, int maxHeightPx) {
        if (cannotLoad(context) || iv == null) return;
        // setMaxHeight only takes effect with adjustViewBounds, which also keeps the animation's
        // aspect ratio while it is capped.
        iv.setAdjustViewBounds(true);
        iv.setMaxHeight(maxHeightPx);
        // asGif makes Glide 3 fail the request when the resource is not a GIF, which still hides
        // the progress view through onException.
        Glide.with(context).load(url).asGif().listener(GlideHelper.<String, GifDrawable>progressListener(progress)).into(iv);
    }

    /** A user's picture at medium size; a user without one gets the empty profile image. */
    public static void displayProfile_M(Context context, String url, ImageView iv) {
        if (cannotLoad(context) || iv == null) return;
        String full = LocalUtil.getFullProfileImgPath(url, LocalUtil.Size.Medium);
        if (full == null) {
            // Cancels any load still pending for this view, so an earlier request for a reused
            // view cannot later replace the empty image.
            Glide.clear(iv);
            iv.setImageResource(R.drawable.icon_profile_img_empty);
            return;
        }
        // The empty image is shown while loading and on error; dontAnimate sets the result without
        // a cross-fade.
        Glide.with(context).load(full).placeholder(R.drawable.icon_profile_img_empty)
                .error(R.drawable.icon_profile_img_empty).dontAnimate().into(iv);
    }

    /** The star image of a member (tagPresetID) at the given size, from the app's server. */
    public static void displayStar(Context context, int tagPresetID, ImageUtil.IMAGE_SIZE size, ImageView iv) {
        // E.g. tagPresetID 12 at _200x200 gives "img/star/200x200/12.jpg", which InitUrlHelper
        // makes absolute.
        display(context, InitUrlHelper.toAbsoluteUrl("img/star/" + size.path + "/" + tagPresetID + ".jpg"), iv);
    }

    /**
     * The image of a link preview. Without an image the image frame and its divider are hidden
     * and the description may use more lines.
     */
    public static void displayLinkContent(Context context, final View flImg, final TextView tvDesc, LinearLayout llLink,
                                          final ImageView ivImage, final View vImgDiv, String url) {
        if (cannotLoad(context)) return;
        // An empty URL or one starting with '/' counts as no image.
        final boolean hasImage = !StringUtil.isEmpty(url) && url.charAt(0) != '/';
        if (flImg != null) flImg.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (vImgDiv != null) vImgDiv.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        // Two description lines beside an image, four without.
        if (tvDesc != null) tvDesc.setMaxLines(hasImage ? 2 : 4);
        // The layout has already been set for the no-image case even when ivImage is null.
        if (!hasImage || ivImage == null) return;
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failed load collapses the layout just as a missing URL does.
                if (flImg != null) flImg.setVisibility(View.GONE);
                if (vImgDiv != null) vImgDiv.setVisibility(View.GONE);
                if (tvDesc != null) tvDesc.setMaxLines(4);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // false lets Glide put the drawable into ivImage.
                return false;
            }
        }).into(ivImage);
    }

    /** The image blurred, for backgrounds. */
    public static void displayBlur(Context context, String url, ImageView iv, View progress) {
        if (cannotLoad(context) || iv == null) return;
        // The blurred bitmap is one eighth the source size; the ImageView scales it back up.
        Glide.with(context).load(url).bitmapTransform(new BlurTransformation(context))
                .listener(GlideHelper.<String, GlideDrawable>progressListener(progress)).into(iv);
    }

    public static void clearMemory(Context context) {
        // Clears only Glide's memory caches, not its disk cache; Glide requires this call on the
        // main thread.
        if (context != null) Glide.get(context).clearMemory();
    }

    /** Shrinks the bitmap eight times and box-blurs it; the view scales it back up. */
    private static class BlurTransformation extends BitmapTransformation {
        /**
         * SCALE is the shrink factor; RADIUS 2 gives a 5 by 5 window of 25 samples per pixel.
         */
        private static final int SCALE = 8;
        private static final int RADIUS = 2;

        BlurTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Math.max keeps a source narrower than 8px from giving a zero size, which
            // createScaledBitmap rejects; e.g. 800x600 becomes 100x75.
            int w = Math.max(1, toTransform.getWidth() / SCALE);
            int h = Math.max(1, toTransform.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            int[] px = new int[w * h];
            small.getPixels(px, 0, w, 0, 0, w, h);
            int[] out = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                        // Rows and columns are clamped at the edges, so border pixels are counted
                        // again and n is always 25.
                        int yy = Math.min(h - 1, Math.max(0, y + dy));
                        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                            int c = px[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                            // The unsigned shift keeps alpha in 0..255; the other channels are
                            // masked to 8 bits.
                            a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                        }
                    }
                    // Each channel is averaged with integer division, which truncates, e.g. a sum
                    // of 6374 over 25 gives 254.
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            // outWidth and outHeight are not used; the result is a new w by h bitmap, not one
            // taken from the pool.
            Bitmap result = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
            // createScaledBitmap can return the source itself when the size is unchanged, and
            // recycling it then would destroy Glide's input.
            if (small != toTransform) small.recycle();
            return result;
        }

        @Override
        public String getId() {
            // The cache key includes SCALE and RADIUS, so changing either does not reuse images
            // cached with the old values.
            return "GlideHelper.Blur" + SCALE + "x" + RADIUS;
        }
    }
}
