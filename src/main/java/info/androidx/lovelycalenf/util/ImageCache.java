package info.androidx.lovelycalenf.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Decoded thumbnails keyed by file path (the month list).
 */
public class ImageCache {
	private static final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	public static Bitmap getImage(String key) {
		return mCache.get(key);
	}

	public static void setImage(String key, Bitmap b) {
		mCache.put(key, b);
	}

	public static void clearCache() {
		mCache.clear();
	}
}
