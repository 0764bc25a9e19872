/*
 * For message 11 from PageScroller, scrolls the provider's view horizontally to arg1 and keeps its
 * vertical scroll. Other messages are ignored.
 */
package com.obvovia.ViewExt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler {

	final PageScroller scroller;

	ScrollHandler(PageScroller scroller) {

		this.scroller = scroller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 滚动消息，用于实时滚动scroller里面的View
		case 11:
			View pageView = this.scroller.provider.getView();
			pageView.scrollTo(msg.arg1, pageView.getScrollY());
			break;
		}
	}
}
