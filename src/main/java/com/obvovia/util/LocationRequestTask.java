package com.obvovia.util;

class LocationRequestTask implements Runnable {
  final LocationThread thread;

  LocationRequestTask(LocationThread locationThread) {
    thread = locationThread;
  }

  /**
   * Runs on GeoHandler's Looper thread. Count 20 makes BaiduLocationReceiver stop after its first
   * valid fix.
   */
  public void run() {
    GeoLocator.cellLocator.startLocating(thread.owner);
    GeoLocator.baiduLocator.startLocating(10000, 20, thread.owner);
  }
}
