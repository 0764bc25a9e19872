/*
 * Watchdog loop that runs while the activity's loading flag is set. It adds one tick per second,
 * and once ten ticks have passed with sortDirty set it resets the count and increments retryCount.
 * After more than three rounds it stops loading, marks loadingDone and sends message 14.
 */
package com.obvovia.bll.resources;

import android.os.Message;

class RetryLoopTask implements Runnable {
	final NearResourcesHandler handler;

	RetryLoopTask(NearResourcesHandler handler) {
		this.handler = handler;
	}

	public void run() {
		while (handler.activity.loading) {
			// With sortDirty set, retryCount reaches 1, 2, 3 and 4 after about 10, 20, 30 and 40
			// seconds, and the round at about 50 seconds fails.
			if (handler.activity.loadCount >= 10 && handler.activity.sortDirty) {
				handler.activity.loadCount = 0;
				if (handler.activity.retryCount > 3) {
					handler.activity.loadingDone = true;
					handler.activity.retryCount = 0;
					handler.activity.loading = false;
					Message msg = new Message();
					msg.what = 14;
					handler.activity.handler.sendMessage(msg);
					// loading is now false, so continue ends the while loop.
					continue;
				} else {
					System.out.println("@@@@@@retry");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Every pendingCount value falls to default, so each round only increments
					// retryCount.
					switch (handler.activity.pendingCount) {
					default:
						handler.activity.retryCount++;
						//retry
					}
				}
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// While sortDirty stays false, loadCount keeps growing past 10.
				handler.activity.loadCount++;
			}
		}
	}
}
