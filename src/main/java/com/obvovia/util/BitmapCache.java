/*
 * Caches decoded bitmaps by key behind SoftBitmapRef soft references, so the garbage collector may
 * reclaim them under memory pressure. getBitmap returns a live cached bitmap, or decodes the file
 * at path, stores it through putBitmap and reads it back. Cleared references land in the shared
 * ReferenceQueue, and purgeQueue, called at the start of each putBitmap, removes their keys from
 * the Hashtable.
 */
package com.obvovia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class BitmapCache {
	public static BitmapCache instance;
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
		SoftBitmapRef ref = (SoftBitmapRef) cache.get(key);
		Bitmap cached = null;
		if (ref != null && (cached = (Bitmap) ref.get()) != null) {
			// Once the GC has cleared the soft reference, the file is reloaded below.
			return cached;
		} else {
			File file = new File(path);
			Bitmap b = null;
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				b = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A failed decode still stores an entry with a null bitmap; later calls with this
			// key read the file again.
			putBitmap(b, key);
			// The read-back returns the bitmap just decoded, because the local b still holds it
			// strongly at this point.
			SoftBitmapRef bitmapRef = (SoftBitmapRef) cache.get(key);
			Bitmap bitmap = (Bitmap) bitmapRef.get();
			System.out.println();
			return bitmap;
		}

	}

	public void putBitmap(Bitmap bitmap, String key) {
		purgeQueue();
		SoftBitmapRef bitmapRef = new SoftBitmapRef(this, bitmap, queue, key);
		cache.put(key, bitmapRef);
	}

	public void purgeQueue() {
		SoftBitmapRef bitmapRef;
		// poll() does not block, so the loop ends as soon as no cleared reference is waiting.
		while ((bitmapRef = (SoftBitmapRef) queue.poll()) != null)
			cache.remove(bitmapRef.key);
	}

}
