package com.garrilin.zcbbbstore;

import com.garrilin.zcbbbstore.view.LruImageCacheNew;

/** The Volley image cache of the store screens: LruImageCacheNew, set up on the app's cache dir. */
public class LruImageCache extends LruImageCacheNew {

	private static LruImageCache instance;

	public static synchronized LruImageCache instance() {
		if (instance == null) {
			instance = new LruImageCache();
			instance.initilize(ApplicationTool.getInstance());
		}
		return instance;
	}
}
