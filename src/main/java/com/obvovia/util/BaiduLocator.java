package com.obvovia.util;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvovia.app.Obvovia;

public class BaiduLocator {
  LocationClient client;
  public int sampleCount = -1;
  AddressCallback callback;

  /**
   * The client is null until the first startLocating call.
   */
  public void stopLocating() {
    if (client != null) {
      client.stop();
    }
  }

  /**
   * Each call builds a new client. Callers stop the previous one first, as LocationThread does.
   */
  public void startLocating(int interval, int count, AddressCallback c) {
    client = new LocationClient(Obvovia.getInstance());
    sampleCount = count;
    callback = c;
    LocationClientOption option = new LocationClientOption();
    // Network positioning only; the receiver accepts only network fixes.
    option.setOpenGps(false);
    option.setScanSpan(interval);
    option.setCoorType("bd09ll"); // 设置坐标类型
    option.setAddrType("all");
    option.setProdName("obvovia");
    option.setPriority(2);
    client.setLocOption(option);
    client.registerLocationListener(new BaiduLocationReceiver(this));
    client.start();
  }
}
