/*
 * Transparent placeholder that weakly references its ImageDownloader, linking a view to its
 * download without keeping the downloader alive.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class DownloadDrawable extends ColorDrawable {	
	
	private final WeakReference downloaderRef;
	
	public DownloadDrawable(ImageDownloader downloader) {
		super(Color.TRANSPARENT);
		downloaderRef = new WeakReference(downloader);
	}
	
	public ImageDownloader getDownloader() {
		return (ImageDownloader)downloaderRef.get();
	}
}
