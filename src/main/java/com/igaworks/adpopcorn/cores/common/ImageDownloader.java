/*
 * Background thread that fetches one image URL over HTTP, decodes it, and writes it as a PNG to
 * the disk cache shared with ImageCache. It then hands the result to the main thread, where it
 * goes into ImageCache.bitmapCache and then into the ImageView, or to
 * DisplayCallback.onBitmapLoaded when a callback was given. Callers build it, call
 * setPlaceholderDrawable, then start; in view mode postBitmap reads the placeholder, so it must be
 * set first. setCancelled(true) from a newer request stops delivery.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader extends Thread {
	public String url;
	/**
	 * Weak, so a pending download does not keep a discarded view alive; get may return null.
	 */
	WeakReference viewRef;
	boolean roundCorners;
	
	DisplayCallback callback;
	boolean hasCallback;
	
	/**
	 * Both constructors set this to the instance itself; postBitmap compares it with the
	 * placeholder's downloader to check that this request still owns the view.
	 */
	ImageDownloader latestRequest;
	
	private int reqWidth;
	
	private int reqHeight;
	private DownloadDrawable placeholderDrawable;
	public String currentUrl;
	
	boolean cancelled = false;
	/**
	 * Bound to the main looper, so delivery always runs on the UI thread, whatever thread ran the
	 * download.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public ImageDownloader(String url, ImageView view, int reqWidth, int reqHeight, boolean roundCorners) {
		super();
		this.url = url;
		viewRef = new WeakReference(view);
		this.roundCorners = roundCorners;
		
		this.callback = null;
		this.hasCallback = false;
		
		this.cancelled = false;
		this.latestRequest = this;
	}
	
	public ImageDownloader(String url, ImageView view, int reqWidth, int reqHeight, DisplayCallback callback) {
		super();
		this.url = url;
		viewRef = new WeakReference(view);
		this.callback = callback;
		
		this.hasCallback = true;
		
		this.cancelled = false;
		this.latestRequest = this;
		
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}
	
	
	/**
	 * Performs a blocking GET with a 3 s connect timeout and a 5 s read timeout. It returns the
	 * decoded bitmap, or null on a non-200 status, a missing entity, a decode failure, an
	 * OutOfMemoryError or any exception. A successful decode is saved to disk before it returns.
	 */
	static Bitmap downloadBitmap(String download_url, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(download_url);
		
		HttpParams hps = client.getParams();
	    HttpConnectionParams.setConnectionTimeout(hps, 3000); 
	    HttpConnectionParams.setSoTimeout(hps, 5000);
		
		try{
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode != HttpStatus.SC_OK){
				Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + download_url);
				return null;
			}
			
			final HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				InputStream inputStream = null;
				try{
					try {
						inputStream = entity.getContent();
						
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Decoding uses the shared base sample size from ImageCache.
						options.inSampleSize = ImageCache.sampleSize;
						// Wrapped so that skips the decoder asks for are completed byte by byte
						// when the network stream's skip comes up short.
						bitmap = BitmapFactory.decodeStream(new FullSkipInputStream(inputStream), null, options);
						
						if (bitmap != null) {
							Log.d("APImageDownloaderThread", "Success download image");
							saveBitmapToCache(download_url, bitmap);
						}
					}catch(OutOfMemoryError oe) {
						oe.printStackTrace();
						System.gc();
						bitmap = null;
					}
				}finally{
					if (inputStream != null) {
						inputStream.close();
					}
					
					// Consuming the entity releases the connection even if decoding stopped part
					// way.
					entity.consumeContent();
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			// Aborting on failure releases this request's connection before null is returned.
			getRequest.abort();
			return null;
		} finally {
			// Runs on every path, early returns included, so each call's client is closed.
			client.getConnectionManager().shutdown();
		}
		
		return bitmap;
	}
	
	/**
	 * Returns the downloader held by this request's placeholder, whatever drawable the view shows;
	 * a null view gives null.
	 */
	private ImageDownloader findDownloader(ImageView imageView) {
		if (imageView != null) {
			return placeholderDrawable.getDownloader();
		}
		
		return null;
	}
	
	/**
	 * Must stay identical to ImageCache.md5Hex, or saved files get names that getCachedFilePath
	 * never finds.
	 */
	private static String md5Hex (String message) {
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
	 * Writes bitmap as PNG to the MD5-named file of key, replacing any existing file; the quality
	 * value does not matter for lossless PNG, and every error is swallowed, so a failed save only
	 * causes a later disk miss.
	 */
	private static void saveBitmapToCache(String key, Bitmap bitmap) {
    	File cacheDir = null;
		
		OutputStream os = null;
    	
		try{
			cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/igaw/cache");
			
			//Make cache directory.
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();			
			}
			
			String md5Key = md5Hex(key);
			
			//No cache key could be made from the url.
			if (md5Key == null || md5Key.length() <= 0) {
				return;
			}
			
			File cacheFile = new File(cacheDir, md5Key);
			
	        if (cacheFile.exists()) {
	        	cacheFile.delete();
	        	cacheFile.createNewFile();
	        }
	        
			os = new FileOutputStream(cacheFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    	} catch (Exception e) {
    	} finally {
    		try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e2) {}
		}
	}
	
    /**
     * Returns a new ARGB_8888 copy with 15 px rounded corners and leaves the input untouched. A
     * rounded rectangle is drawn first, then SRC_IN keeps the bitmap's pixels only inside that
     * shape, so the corners stay transparent.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {    
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		RectF rectF = new RectF(rect);
		
		float roundPx = 15;
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(-12434878);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		
		return output;
    }
    
    
	/**
	 * Nothing is delivered if cancelled is true when the runnable runs. In callback mode a
	 * non-null bitmap is cached and passed to the callback. In view mode it is set on the view
	 * when the tag is null or equals url, rounded if roundCorners is true.
	 */
	protected void postBitmap(final Bitmap bitmap) {
		if(mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		
		
		
		mainHandler.post(new Runnable() {
		
			@Override
			public void run() {
				try {
					if (cancelled == false) {
						
						if(hasCallback==false) {
							if(viewRef!=null) {
								ImageView iv = (ImageView)viewRef.get();
								
								ImageDownloader ir = findDownloader(iv);
								
								// Only the request recorded in the placeholder may touch the view,
								// so a stale download cannot overwrite newer content; a collected
								// view yields null here and nothing is shown.
								if (latestRequest == ir) {
									ImageCache.bitmapCache.put(url, bitmap);
									
									if (bitmap != null) {
										try {
											// A tag that is not a String throws
											// ClassCastException, and the catch below then shows
											// the image without the tag check.
											String tag = (String)iv.getTag();
											boolean isEqualTag = false;
											if(tag!=null) {
												if(tag==null) {
													isEqualTag = true;
												}else if(tag.equals(url))
													isEqualTag = true;
											}else
												isEqualTag = true;
											
											// A tag naming another url means the view now shows
											// different content, so the bitmap stays only in the
											// memory cache.
											if(!isEqualTag) {
												return;
											}
										}catch(Exception e ){
											if (roundCorners) {
												iv.setImageBitmap(toRoundedBitmap(bitmap));
								 			//set just download bitmap.
								 			} else {
								 				iv.setImageBitmap(bitmap);
								 			}
											return;
										}
										
							 			//get a round image
							 			if (roundCorners) {
											iv.setImageBitmap(toRoundedBitmap(bitmap));
							 			//set just download bitmap.
							 			} else {
							 				iv.setImageBitmap(bitmap);
							 			}
							 		}
								}
							}else {
								if (bitmap != null) {
									ImageCache.bitmapCache.put(url, bitmap);
								}
							}
						}else {
							// A null result is neither cached nor passed on, so the callback never
							// receives null.
							if (bitmap != null) {
								ImageCache.bitmapCache.put(url, bitmap);
								
								if(callback!=null)
									callback.onBitmapLoaded(bitmap);
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void setPlaceholderDrawable(DownloadDrawable placeholderDrawable) {
		this.placeholderDrawable = placeholderDrawable;
	}
	
	/**
	 * Only stops delivery in postBitmap; the HTTP request still runs to the end.
	 */
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public void run() {
		// downloadBitmap blocks this thread, and its result, possibly null, then goes to
		// postBitmap.
		super.run();
		
		Bitmap downloadedBitmap = downloadBitmap(url, reqWidth, reqHeight);
		postBitmap(downloadedBitmap);
	}
	       
	
}
