/*
 * Main-thread handler for route loading: message 0 starts the timeout timer thread, and message 1,
 * which that timer sends, reports a failed route fetch.
 */
package com.obvovia.bll.resources;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MapRouteHandler extends Handler {
	final MapRouteActivity activity;

	MapRouteHandler(MapRouteActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
			default:
				return;

			// Each message 0 starts a new timer thread.
			case 0:
				(new Thread(new MapRouteTimerRunnable(this))).start();
				break;

			case 1:
				// A timeout is only reported while routing is set; otherwise it is dropped without
				// a toast.
				if (activity.routing) {
					// The loading bar gives up its space.
					activity.loadingBar.setVisibility(View.GONE);
					StringBuilder toastText = new StringBuilder();
					Toast.makeText(activity, toastText.append("\u83B7\u53D6\u8DEF\u5F84\u5931\u8D25\uFF0C\u8BF7\u5237\u65B0\u91CD\u8BD5").toString(), 200).show();
				}
				break;
		}
	}
}
