/*
 * Lazily creates one shared holder of the app's file caches, built from the application context.
 */
package com.cn.ralronor.qkl.utils.cache;

import android.content.Context;

import com.cn.ralronor.qkl.mgr.MyApplication;

import java.io.File;

/**
 * The app's file caches.
 */
public class CacheManager {

	private static final String IMAGE_DIR = "image";

	private static CacheManager instance;

	private final Cache imageInnerCache;

	private CacheManager(Context context) {
		File root = context.getExternalCacheDir();
		// getExternalCacheDir returns null when shared storage is unavailable; the internal cache
		// directory is used then.
		if (root == null) {
			root = context.getCacheDir();
		}
		imageInnerCache = new InnerCache(new File(root, IMAGE_DIR));
	}

	/**
	 * Synchronized so two threads cannot build two instances.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager(MyApplication.getAppContext());
		}
		return instance;
	}

	/**
	 * Images the app makes itself, e.g. the cropped avatar.
	 */
	public Cache getImageInnerCache() {
		return imageInnerCache;
	}
}
