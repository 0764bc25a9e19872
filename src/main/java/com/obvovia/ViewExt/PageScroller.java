/*
 * Scrolls a PageProvider's view between pages. scrollToPage stores a negative x offset and starts
 * a SmoothScrollThread when none is running. sendScrollMessage posts offsets to ScrollHandler,
 * which applies them on the handler's thread.
 */
package com.obvovia.ViewExt;

import android.os.Handler;
import android.os.Message;

public class PageScroller {

	PageProvider provider;
	Handler handler;
	int scrollOffset;
	boolean running;
	long lastScrollTime;
	int pageCount;
	int pageStep;

	public PageScroller(PageProvider provider, int pageCount) {
		if (provider == null || pageCount <= 0) {
			throw new IllegalArgumentException();
		}
		this.provider = provider;
		this.pageCount = pageCount;
		// Example: width 1280 with 4 pages gives max(26, 20) = 26.
		pageStep = Math.max(provider.getWidth() / (pageCount * 12), provider.getWidth() / 64);
		handler = new ScrollHandler(this);

	}

	public void scrollToPage(int index) {
		// The index wraps: page 5 of 4 with width 1280 gives -1280 * 1 / 4 = -320.
		scrollOffset = -provider.getWidth() * (index % pageCount) / pageCount;
		lastScrollTime = System.currentTimeMillis();

		if (!running) {
			new SmoothScrollThread(this).start();
		}
	}

	void sendScrollMessage(int offset) {
		Message msg = handler.obtainMessage();
		msg.what = 11; // 滚动消息
		msg.arg1 = offset;
		handler.sendMessage(msg);

	}
}
