/*
 * Invalidates the RecodingImage on every message, so it redraws on the handler's thread.
 */
package com.obvovia.ViewExt;

import android.os.Handler;
import android.os.Message;

class RecordingHandler extends Handler {

	final RecodingImage image;

	RecordingHandler(RecodingImage image) {

		this.image = image;
	}

	@Override
	public void handleMessage(Message msg) {
		image.invalidate();
		super.handleMessage(msg);
	}
}
