/*
 * Holds one Volley RequestQueue and ImageLoader for the process, backed by an in-memory bitmap
 * cache keyed by URL.
 */
package com.zalvilia.android.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class ImageLoaderSingleton {

	private static ImageLoaderSingleton instance;

	private RequestQueue queue;
	private ImageLoader imgLoader;
	private LruCache<String, Bitmap> mCache;

	public ImageLoaderSingleton(Context con) {
		queue = VolleyHelper.newRequestQueue(con);
		// LruCache counts entries by default, so this cache holds at most 10 bitmaps no matter how
		// large they are.
		mCache = new LruCache<String, Bitmap>(10);
		imgLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}
		});
	}

	/**
	 * The first Context passed creates the instance, and Contexts passed in later calls are
	 * ignored.
	 */
	public static ImageLoaderSingleton getInstance(Context con) {
		if (instance == null)
			instance = new ImageLoaderSingleton(con);

		return instance;
	}

	public RequestQueue getRequestQueue() {
		return queue;
	}

	public ImageLoader getImageLoader() {
		return imgLoader;
	}

	/**
	 * After eviction, ImageLoader misses its cache for that URL and requests the image again.
	 */
	public void remove(String url) {
		mCache.remove(url);
	}
}
