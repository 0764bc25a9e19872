// Stand-in for the Baidu location SDK, which can't be had here: a plain client that keeps its
// option and listeners and reports no fix by itself (that is the device's part); a fix handed to
// deliver() goes to the listeners of every started client.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static final List<LocationClient> started = new CopyOnWriteArrayList<LocationClient>();

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean isStarted;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		if (!isStarted) {
			isStarted = true;
			started.add(this);
		}
	}

	public void stop() {
		isStarted = false;
		started.remove(this);
	}

	/** Hands a fix to this client's listeners, if the client is started. */
	public void deliverLocation(BDLocation location) {
		if (!isStarted) {
			return;
		}
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(location);
		}
	}

	/** Hands a fix to every started client (the device's part: a position source calls this). */
	public static void deliver(BDLocation location) {
		for (LocationClient c : new ArrayList<LocationClient>(started)) {
			c.deliverLocation(location);
		}
	}
}
