/*
 * Holds two shared Universal Image Loader option sets that callers pass when displaying images;
 * both cache in memory and on disk and decode to RGB_565.
 */
package com.torvera.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * RGB_565 uses two bytes per pixel instead of four and has no alpha, so transparent images lose
 * their transparency.
 */
public class ImageLoaderOptions {
	/** Cached in memory and on disc. */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** As {@link #options}, fading the image in. */
	public static DisplayImageOptions fade_options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
}
