package com.obvovia.util;

class LocationTimeoutThread extends Thread {
		final CellLocator owner;

		LocationTimeoutThread(final CellLocator cellLocator) {
			owner = cellLocator;
		}

		@Override
		public void run() {
			int n = 0;

			try {
				// This polls every 50 ms up to 100 times, so it waits about 5 seconds for a GPS
				// fix.
				while (!owner.active && n < 100) {

					++n;
					Thread.sleep(50);

				}

			} catch (Exception ie) {
				ie.printStackTrace();
			}

			// With no fix, the GPS listener is removed and the lookup moves to the handler.
			if (!owner.active) {
				if (owner.locationManager != null && owner.gpsListener != null) {
					owner.locationManager.removeUpdates(owner.gpsListener);
				}
				owner.gpsListener = null;

				owner.listener.onGpsTimeout();
				// 开启GOOGLE定位线程
				owner.handler.post(new LocationRetryTask(this));
				// 修改location的值为fail
				owner.active = false;
			}
		}
	}
