/*
 * Handler owned by one preview view, with no message handling of its own.
 */
package com.obvovia.bll.resources;

import android.os.Handler;

class PhotoPreviewHandler extends Handler {
	final PhotoPreviewView owner;

	PhotoPreviewHandler(PhotoPreviewView owner) {
		this.owner = owner;
	}
}
