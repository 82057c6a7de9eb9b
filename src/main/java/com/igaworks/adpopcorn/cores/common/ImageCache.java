/*
 * Serves bitmaps for URLs from three places in turn: the in-memory bitmapCache, a file on external
 * storage named by the MD5 hex of the URL, and a new ImageDownloader thread that fetches the image
 * and saves it. Both display methods follow that path and then trim the memory cache by one entry
 * once it holds more than 70. All state is static and shared with ImageDownloader, which writes
 * into bitmapCache on the main thread. initLoadingImages must run first for displayRoundedImage to
 * have loading bitmaps; until then it shows null while downloading.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.igaworks.adpopcorn.activity.resource.ResourceLoader;

import java.io.File;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.WeakHashMap;

public class ImageCache {
	/**
	 * Keys are URLs or the two loading-image names; WeakHashMap keys are weak, so an entry can
	 * vanish once nothing else holds its key string.
	 */
	public static WeakHashMap bitmapCache = new WeakHashMap();
	/**
	 * Set by initLoadingImages and used there to load the placeholder resources.
	 */
	public static Context context = null;

	private static Bitmap loadingBitmap = null;
	private static Bitmap loadingNoRoundBitmap = null;
	
	/**
	 * Base sample size for every decode: 1 decodes at full size, and calculateInSampleSize starts
	 * doubling from it.
	 */
	public static int sampleSize = 1;
	
	/**
	 * Returns the largest power-of-two multiple of sampleSize that keeps both halved dimensions
	 * above the request; for example 800x600 against 100x100 with base 1 gives halves 400 and 300,
	 * doubling to 2, then 4, then stopping because 300/4 is 75, so the result is 4 and the image
	 * decodes at 200x150.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        int inSampleSize = sampleSize;

        Log.d("APImageDownloader", "====calculateInSampleSize=====");
        Log.d("APImageDownloader", "options.outWidth : " + options.outWidth);
        Log.d("APImageDownloader", "options.outHeight : " + options.outHeight);
        Log.d("APImageDownloader", "reqWidth : " + reqWidth);
        Log.d("APImageDownloader", "reqHeight : " + reqHeight);
        
        // An image already within both bounds keeps the base size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
	
	/**
	 * Decodes url's cached file, or returns null when no file exists, decoding fails, or an
	 * exception occurs. On OutOfMemoryError it drops one memory-cache entry, asks for garbage
	 * collection and retries once, with isRetry set to true.
	 */
	private static Bitmap loadBitmap(String url, int reqWidth, int reqHeight, boolean isRetry) {
		Bitmap bitmap = null;

		try {
			String cachedFilePath = getCachedFilePath(url);
			
			if(cachedFilePath==null)
				bitmap = null;
			else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 takes two bytes per pixel instead of four, which halves the memory at
				// the cost of alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				
				// The bounds-only pass reads just the header to fill outWidth and outHeight
				// without allocating pixels; a zero in either requested size skips it.
				if(reqWidth!=0 && reqHeight!=0) {
					options.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(cachedFilePath, options);
			        options.inJustDecodeBounds = false;
			        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			        Log.d("APImageDownloader", "getBitmap sampleSize : " + inSampleSize);
			        options.inSampleSize = inSampleSize;
			    }
				else {
					Log.d("APImageDownloader", "getBitmap default sampleSize : 1");
					options.inSampleSize = sampleSize;
				}
			    
				bitmap = BitmapFactory.decodeFile(cachedFilePath, options);	
			}
		}catch(OutOfMemoryError oome) {
			oome.printStackTrace();
			
			//Free one cached bitmap, then try again
			try {
				// The entry dropped depends on the map's iteration order, not on its age or size.
				Iterator it = bitmapCache.keySet().iterator();
				String cacheKey = null;
				if((it != null) && (it.hasNext())){
					cacheKey = (String)it.next() ;
					Bitmap reusableBitmap = (Bitmap) bitmapCache.get(cacheKey);
					if(reusableBitmap!=null) {
						// Only taken out of the cache, not recycled: a view may still show it, and
						// its memory is freed once no view holds it.
						bitmapCache.remove(cacheKey);
					}
				}
				
				System.gc();
				
				//Retry only once.
				Log.d("APImageDownloader", "recursive : " + isRetry);
				// isRetry stops the recursion, so a second OutOfMemoryError returns null.
				if(isRetry==false)
					bitmap = loadBitmap(url, reqWidth, reqHeight, true);
				else
					bitmap = null;
			}catch(Exception err) {
				System.gc();				
				bitmap = null;				
			}
		}catch(Exception e) {
			
		}
		
		return bitmap;
	}
	
	/**
	 * Returns the downloader behind a DownloadDrawable the view currently shows. It returns null
	 * for a null view, for any other drawable, or once the downloader has been collected.
	 */
	private static ImageDownloader findDownloader(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			
			if (drawable instanceof DownloadDrawable) {
				DownloadDrawable downloadedDrawable = (DownloadDrawable)drawable;
				return downloadedDrawable.getDownloader();
			}
		}
		return null;
	}
	
	/**
	 * Returns the 32-character uppercase hex MD5 of message's bytes in the default charset, or
	 * null on failure such as a null message; each byte becomes two digits, for example 0x0A gives
	 * 0A.
	 */
	public static String md5Hex (String message) {
		String digest = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update (message.getBytes());
			byte[] hash = md.digest();

			//converting byte array to Hexadecimal String
			StringBuilder sb = new StringBuilder(2*hash.length);
			for(byte b : hash){
			sb.append(String.format("%02X", b&0xff));
		    }

		    digest = sb.toString();

		} catch (Exception e) {
		}

		return digest;
	}
	
	/**
	 * Empties the memory cache; bitmaps are only dropped from the map and not recycled, so views
	 * still showing them keep working.
	 */
	public static void clearCache() {
		try{
			if( bitmapCache != null ){
				
				// Keys are copied to an array first, so removing entries does not disturb an
				// iterator over the live key set.
				Object[] keyArray = bitmapCache.keySet().toArray();
				String cacheKey = null;
				for (int i = 0; i < keyArray.length; i++) {
					cacheKey = (String)keyArray[i];
					Bitmap reusableBitmap = (Bitmap) bitmapCache.get(cacheKey);
					if (reusableBitmap != null) {
						bitmapCache.remove(cacheKey);
					}
				}
				
				bitmapCache.clear();
			}
		}catch(Exception e){
			if( bitmapCache != null ) bitmapCache.clear();
		}
	}
	
	/**
	 * Stores the shared context and fills the rounded and plain loading bitmaps from the same
	 * resource, reusing cached copies when present; each one that fails becomes null on its own.
	 */
	public static void initLoadingImages(Context _context) {
		context = _context;
		if( bitmapCache == null ) bitmapCache = new WeakHashMap();
		
		try{
			Bitmap cached = (Bitmap) bitmapCache.get("loadingImage");
			if (cached != null) {
				loadingBitmap = cached;
			} else {				
				//Load the rounded loading image
				loadingBitmap = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/adpopcorn_loading.png");
				loadingBitmap = ImageDownloader.toRoundedBitmap(loadingBitmap);
				
				bitmapCache.put("loadingImage", loadingBitmap);
			}
		}catch(Exception e){
			loadingBitmap = null;
		}
		
		try{
			Bitmap cached = (Bitmap) bitmapCache.get("loadingNoRoundImage");
			if (cached != null) {
				loadingNoRoundBitmap = cached;
			} else {				
				//Load the loading image without rounded corners
				loadingNoRoundBitmap = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/adpopcorn_loading.png");
				
				bitmapCache.put("loadingNoRoundImage", loadingNoRoundBitmap);
			}
		}catch(Exception e){
			loadingNoRoundBitmap = null;
		}
	}
	
	/**
	 * Same lookup as displayRoundedImage, but the bitmap goes to callBack and is not set on the
	 * view; on a full miss the downloader reports through the callback later. Exceptions are
	 * swallowed, so on a failure the callback may never run.
	 */
	public static void displayImageWithCallback(String url, ImageView imageView, int reqWidth, int reqHeight, DisplayCallback callBack) {
		try {					
			if( bitmapCache == null ) bitmapCache = new WeakHashMap();
			Bitmap tempBitmap = (Bitmap) bitmapCache.get(url);
			// A memory miss falls back to the disk file, and a disk hit is put back into memory.
			if(tempBitmap == null) {
				tempBitmap = loadBitmap(url, reqWidth, reqHeight, false);
				if(tempBitmap != null) bitmapCache.put(url, tempBitmap);
			}
			if (tempBitmap != null) {			
				if(callBack!=null)
					callBack.onBitmapLoaded(tempBitmap);
				
			} else if (shouldStartDownload(url, imageView)) {
				// A download starts only if shouldStartDownload finds no download of this same url
				// already tied to the view.
				ImageDownloader dr = new ImageDownloader(url, imageView, reqWidth, reqHeight, callBack);
				DownloadDrawable dd = new DownloadDrawable(dr);
				dr.setPlaceholderDrawable(dd);
				dr.start();
			}
			
			// With 71 entries one is removed, bringing the count back to 70; the removed entry is
			// whichever the iterator yields first, possibly the one just added.
			int cleaningHW = 70;
			if(bitmapCache.size()>(cleaningHW)) {
				try {
					Iterator it = bitmapCache.keySet().iterator();
					String cacheKey = null;
					while((it != null) && (it.hasNext())){
						cacheKey = (String)it.next() ;
						Bitmap reusableBitmap = (Bitmap) bitmapCache.get(cacheKey);
						if(reusableBitmap!=null) bitmapCache.remove(cacheKey);
						
						//1장씩만 지운다.
						break;
					}
				}catch(Exception e) {
					
				}
			}
		} catch (Exception e) { 
		}
	}
	
	/**
	 * Shows url's image in imageView with FIT_XY scaling, rounded when useRound is true. On a full
	 * miss it shows the matching loading bitmap and starts a download that sets the real image
	 * later. It touches the view, so it belongs on the main thread.
	 */
	public static void displayRoundedImage(String url, ImageView imageView, int reqWidth, int reqHeight, boolean useRound) {
		try {							
			if( bitmapCache == null ) bitmapCache = new WeakHashMap();
			Bitmap tempBitmap = (Bitmap) bitmapCache.get(url);
			if(tempBitmap == null) {
				tempBitmap = loadBitmap(url, reqWidth, reqHeight, false);
				if(tempBitmap != null) bitmapCache.put(url, tempBitmap);
			}
			
			if (tempBitmap != null) {			
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Rounding makes a new ARGB_8888 copy on each call, and the cached entry stays
				// unrounded.
				if(useRound)
					imageView.setImageBitmap(ImageDownloader.toRoundedBitmap(tempBitmap));
				else
					imageView.setImageBitmap(tempBitmap);
				
			} else if (shouldStartDownload(url, imageView)) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageDownloader dr = new ImageDownloader(url, imageView, reqWidth, reqHeight, useRound);
				DownloadDrawable dd = new DownloadDrawable(dr);
				if(useRound){
					imageView.setImageBitmap(loadingBitmap);
				}
				else{
					imageView.setImageBitmap(loadingNoRoundBitmap);
				}
					
				dr.setPlaceholderDrawable(dd);
				dr.start();
			}
			
			int cleaningHW = 70;
			if(bitmapCache.size()>(cleaningHW)) {
				try {
					Iterator it = bitmapCache.keySet().iterator();
					String cacheKey = null;
					while((it != null) && (it.hasNext())){
						cacheKey = (String)it.next() ;
						Bitmap reusableBitmap = (Bitmap) bitmapCache.get(cacheKey);
						if(reusableBitmap!=null) bitmapCache.remove(cacheKey);
						
						//1장씩만 지운다.
						break;
					}
				}catch(Exception e) {
					
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true unless the view's current downloader already fetches this exact url. A
	 * downloader for a different or null url is cancelled so its result is never shown, and true
	 * is returned.
	 */
	private static boolean shouldStartDownload(String url, ImageView imageView) {
		boolean result = true;
		
		//to find same course's download drawable
		ImageDownloader dr = findDownloader(imageView);
		
		if (dr != null) {
			String bitmapUrl = dr.currentUrl;
			if ((bitmapUrl == null) || (bitmapUrl.equals(url) == false)) {
				dr.setCancelled(true);
			} else {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the absolute path of url's file in the igaw/cache directory on external storage if
	 * that file exists, else null, creating the directory along the way.
	 */
	private static String getCachedFilePath(String url) {
    	File cacheDir = null;
		
    	String cachePath = null;
    	
    	try{
			cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/igaw/cache");
			
			//Make cache directory.
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();			
			}
			
			String md5Key = md5Hex(url);
			
			//No cache key could be made from the url.
			if (md5Key == null || md5Key.length() <= 0) {
				return cachePath;
			}
			
			File cacheFile = new File(cacheDir, md5Key);
			
	        if (cacheFile.exists()) {
	        	return cacheFile.getAbsolutePath();
	        }
    	} catch (Exception e) {}
    	
    	return cachePath;
	}
}
