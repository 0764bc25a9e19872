/*
 * Turns message codes into work. Codes 0 to 12 each start a new thread for the SelectMode task
 * with the same number, 13 starts the RetryLoopTask watchdog, and 14 hides the loading layout and
 * shows a failure toast. Every task it starts reads and writes the activity's shared flags through
 * this handler's activity field.
 */
package com.obvovia.bll.resources;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class NearResourcesHandler extends Handler {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Each code starts a new thread, so sending the same code twice leaves two tasks
			// waiting on sortPending.
			new Thread(new SelectMode0Task(this)).start();
			break;
		case 1:
			new Thread(new SelectMode1Task(this)).start();
			break;
		case 2:
			new Thread(new SelectMode2Task(this)).start();
			break;
		case 3:
			new Thread(new SelectMode3Task(this)).start();
			break;
		case 4:
			new Thread(new SelectMode4Task(this)).start();
			break;
		case 5:
			new Thread(new SelectMode5Task(this)).start();
			break;
		case 6:
			new Thread(new SelectMode6Task(this)).start();
			break;
		case 7:
			new Thread(new SelectMode7Task(this)).start();
			break;
		case 8:
			new Thread(new SelectMode8Task(this)).start();
			break;
		case 9:
			new Thread(new SelectMode9Task(this)).start();
			break;
		case 10:
			new Thread(new SelectMode10Task(this)).start();
			break;

		case 11:
			new Thread(new SelectMode11Task(this)).start();
			break;
		case 12:
			new Thread(new SelectMode12Task(this)).start();
			break;
		case 13:
			new Thread(new RetryLoopTask(this)).start();
			break;
		// RetryLoopTask sends code 14 after too many retries, and the view work runs here on the
		// handler's thread instead of on that worker.
		case 14:
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "获取数据失败，请稍后重试", 100).show();
			break;
		// Codes outside 0 to 14 are ignored.
		default:

		}
	}

	final NearResourcesListAct activity;

	NearResourcesHandler(NearResourcesListAct activity) {
		this.activity = activity;

	}
}
