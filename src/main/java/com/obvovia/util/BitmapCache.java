package com.obvovia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class BitmapCache {
	public static BitmapCache instance;
	/**
	 * Maps each key to a SoftBitmapRef. Entries whose bitmap was reclaimed are dropped by
	 * purgeQueue on the next put.
	 */
	public Hashtable cache;
	public ReferenceQueue queue;

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	public BitmapCache() {
		cache = new Hashtable();
		queue = new ReferenceQueue();
	}

	public Bitmap getBitmap(String key, Context c, String path) {
		if (cache.containsKey(key)) {
			SoftBitmapRef ref = (SoftBitmapRef) cache.get(key);
			// Returns null once the GC has cleared the soft reference. The file is not reloaded in
			// that case.
			return (Bitmap) ref.get();
		} else {
			File file = new File(path);
			Bitmap b = null;
			try {
				b = BitmapFactory.decodeStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A failed decode still stores an entry with a null bitmap, so later calls with this
			// key return null without reading the file.
			putBitmap(b, key);
			SoftBitmapRef bitmapRef = (SoftBitmapRef) cache.get(key);
			Bitmap bitmap = (Bitmap) bitmapRef.get();
			System.out.println();
			return bitmap;
		}

	}

	public void putBitmap(Bitmap bitmap, String key) {
		// Reclaimed references are purged first so their keys leave the table.
		purgeQueue();
		SoftBitmapRef bitmapRef = new SoftBitmapRef(this, bitmap, queue, key);
		cache.put(key, bitmapRef);
	}

	public void purgeQueue() {
		SoftBitmapRef bitmapRef;
		while ((bitmapRef = (SoftBitmapRef) queue.poll()) != null)
			cache.remove(bitmapRef.key);
	}

}
