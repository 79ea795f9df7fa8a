package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images from URLs into ImageViews off the UI thread, keeping them in a memory and a disc
 * cache. The work is handed on to the universal image loader, set up here the first time.
 */
public class ImageLoader {

	private DisplayImageOptions mOptions;

	/**
	 * requiredSize is the largest width and height, in pixels, kept in the memory cache.
	 */
	public ImageLoader(Context context, int requiredSize) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.memoryCacheExtraOptions(requiredSize, requiredSize)
				.build());
		}
		mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.build();
	}

	/**
	 * Shows the image at url in imageView once it is loaded. A view that is given another url
	 * before the first one arrives shows only the later one.
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView, boolean flag) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, mOptions);
	}
}
