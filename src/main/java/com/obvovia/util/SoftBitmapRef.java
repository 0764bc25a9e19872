package com.obvovia.util;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Carries key so purgeQueue can remove the matching entry after collection.
 */
public class SoftBitmapRef extends SoftReference {
	final BitmapCache owner;
	public String key;

	public SoftBitmapRef(BitmapCache bitmapcache, Bitmap bitmap,
			ReferenceQueue referencequeue, String s1) {
		super(bitmap, referencequeue);
		owner = bitmapcache;
		key = s1;
	}
}
