// Stand-in for the Baidu location SDK, which can't be had here: a plain client that keeps its
// option and listeners and reports no fix by itself (that is the device's part); a fix handed to
// deliver() goes to the listeners of every started client.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
