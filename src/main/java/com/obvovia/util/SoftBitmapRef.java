/*
 * A soft reference to a bitmap that also carries its cache key, so BitmapCache.purgeQueue can
 * remove the matching entry once the reference is cleared.
 */
package com.obvovia.util;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class SoftBitmapRef extends SoftReference {
	final BitmapCache owner;
	public String key;

	public SoftBitmapRef(BitmapCache owner, Bitmap bitmap,
			ReferenceQueue queue, String key) {
		super(bitmap, queue);
		this.owner = owner;
		this.key = key;
	}
}
