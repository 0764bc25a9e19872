/*
 * Forwards touch points to a JavaScript map object inside a WebView by loading javascript: URLs,
 * and offers a static distance helper and default coordinates.
 */
package com.obvovia.bll.map;

import android.webkit.WebView;

public class MapBridge {
  public static double defaultLatitude=39.9424566;
  public static double defaultLongitude=116.3442728;
  private WebView webView;

  public MapBridge(WebView webView) {
    this.webView = webView;
  }

  // Great-circle distance in meters (haversine formula)
  public static double calcDistance(double lng1, double lat1,
      double lng2, double lat2) {
    double radLat1 = lat1 * 3.141592653589793D / 180.0D;
    double radLat2 = lat2 * 3.141592653589793D / 180.0D;
    double latTerm = Math.pow(Math.sin((radLat1 - radLat2) / 2.0D), 2.0D);
    double radLng1 = 3.141592653589793D * lng1 / 180.0D;
    double radLng2 = 3.141592653589793D * lng2 / 180.0D;
    double lngTerm = Math.pow(Math.sin((radLng1 - radLng2) / 2.0D), 2.0D);
    return Math.round(10000.0D
            * (2.0D * (6378137.0D * Math.asin(Math.sqrt(lngTerm * (Math.cos(radLat1) * Math.cos(radLat2)) + latTerm)))))
            / 10000L;
  }

  public void sendTouchEnd() {
    this.webView.loadUrl("javascript:map.onTouchEnd()");
  }

  /**
   * Each point is sent as a quoted "x,y" string, e.g. (10.0, 20.5) becomes '10.0,20.5'.
   */
  public void sendTouchMove(float x1, float y1, float x2, float y2) {
    String firstPoint = "'" + x1 + "," + y1 + "'";
    String secondPoint = "'" + x2 + "," + y2 + "'";
    String script = "javascript:map.onTouchMove(" + firstPoint + "," + secondPoint + ")";
    this.webView.loadUrl(script);
  }

  public void sendTouchStart(float x1, float y1, float x2, float y2) {
    String firstPoint = "'" + x1 + "," + y1 + "'";
    String secondPoint = "'" + x2 + "," + y2 + "'";
    String script = "javascript:map.onTouchStart(" + firstPoint + "," + secondPoint + ")";
    this.webView.loadUrl(script);
  }
}
