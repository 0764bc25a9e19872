/*
 * Handler bound to a GalleryStation that adds no message handling of its own.
 */
package com.obvovia.ViewExt;

import android.os.Handler;

class GalleryHandler extends Handler {

	final GalleryStation station;

	GalleryHandler(GalleryStation station) {

		this.station = station;
	}
}
