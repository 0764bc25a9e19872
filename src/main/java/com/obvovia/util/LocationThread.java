package com.obvovia.util;

import android.text.TextUtils;

import com.obvovia.config.Settings;

class LocationThread extends Thread {
  final GeoLocator owner;

  LocationThread(GeoLocator geoLocator) {
    owner = geoLocator;
  }

  /**
   * Clears any earlier lookup first. GPS and Baidu start through the handler's thread, while the
   * Google cell lookup starts from this thread.
   */
  public void run() {
    String settingGeoInterval = Settings.getInstance().getValue("setting_geo_interval");
    GeoLocator.cellLocator.stop();
    GeoLocator.cellLocator.cancelRequests();
    GeoLocator.baiduLocator.stopLocating();
    owner.handler.post(new LocationRequestTask(this));
    GeoLocator.cellLocator.startGoogleLookup(owner);
    if (!TextUtils.isEmpty(settingGeoInterval)) {
     int geoInterval = Integer.parseInt(settingGeoInterval);
    }
  }
}
