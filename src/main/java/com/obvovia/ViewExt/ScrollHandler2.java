package com.obvovia.ViewExt;

import android.os.Handler;
import android.os.Message;

class ScrollHandler2 extends Handler {
	final UiRefreshableListView listView;
	ScrollHandler2(UiRefreshableListView lv) {
		listView = lv;
	}
	
	@Override
	public void handleMessage(Message msg) {			
		super.handleMessage(msg);

		int destHeight = 0;
		switch (msg.what) {
		// what 0 targets the refresh threshold; 1 and any other value collapse to 0.
		case 0:
			destHeight = listView.refreshThreshold;
			break;
		case 1:
			destHeight = 0;
			break;
		}
		
		// shrink the header step by step until it reaches the target height
		if (msg.arg1 >= destHeight) {
			listView.setHeaderHeight(msg.arg1);
			// move a tenth of the remaining distance, at least one pixel
			int dist = (msg.arg1 - destHeight) / 10;
			// Under 10 pixels left the tenth rounds to 0, so step by one pixel; the chain ends
			// once arg1 drops below destHeight.
			if (dist == 0)
				listView.handler.sendMessage(listView.handler.obtainMessage(msg.what,msg.arg1 - 1, 0));
			else
				listView.handler.sendMessage(listView.handler.obtainMessage(msg.what, msg.arg1 - dist,0));
		}
	}
}
