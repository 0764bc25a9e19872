package com.obvovia.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApi;

import java.io.IOException;

import org.xjson.JSONArray;
import org.xjson.JSONObject;

public class CellLocator {
  double[] coordinates = new double[2];
  LocationManager locationManager;
  LocationCallback gpsListener;
  GeoListener listener;
  Thread geoThread;
  LocationTimeoutThread cellThread;
  String responseBody;
  boolean active;
  JSONObject requestBody;
  /**
   * Bound to the Looper of the constructing thread, which is GeoLocator.getInstance's caller.
   */
  Handler handler = new CellHandler(this);
  /**
   * Field initializers run before the constructor body, so the Obvovia instance must already exist.
   */
  private TelephonyManager telephonyManager = (TelephonyManager) Obvovia
      .getInstance().getAppContext()
      .getSystemService(Context.TELEPHONY_SERVICE);
  private GsmCellLocation cellLocation = telephonyManager.getCellLocation() instanceof GsmCellLocation
      ? (GsmCellLocation) telephonyManager.getCellLocation() : null;
  private int cellId;
  private int locationAreaCode;
  private int mobileCountryCode;
  private int mobileNetworkCode;
  Thread googleLocThread;
  JSONObject locationJson;

  /**
   * Same MCC and MNC parsing as GeoLocator. All four values stay 0 without a cell location.
   */
  public CellLocator() {
    if (cellLocation != null) {
      cellId = cellLocation.getCid();
      locationAreaCode = cellLocation.getLac();
      mobileCountryCode = Integer.valueOf(telephonyManager
          .getNetworkOperator().substring(0, 3));
      mobileNetworkCode = Integer.valueOf(telephonyManager
          .getNetworkOperator().substring(3, 5));
    }
  }

  /**
   * GPS callback. It sets x and y but does not call saveConfigurations. The listener is removed
   * after the first fix, and a null location reports failure.
   */
  void handleLocation(Location location) {
    if (location != null) {
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      XpathApi api = XpathApi.getInstance();
      api.setOneConfig("x", new StringBuilder().append(longitude).toString());
      api.setOneConfig("y", new StringBuilder().append(latitude).toString());
      listener.onGpsLocated();
      reverseGeocode(latitude, longitude);
      if (locationManager != null && gpsListener != null) {
        locationManager.removeUpdates(gpsListener);
      }
      this.gpsListener = null;
    } else {
      this.listener.onLocationFailed();
    }
  }

  /**
   * coordinates[0] is latitude and [1] is longitude, so x takes index 1.
   */
  final void saveLocation() {
    XpathApi xpath = XpathApi.getInstance();
    xpath.setOneConfig("x", new StringBuilder().append(coordinates[1])
        .toString());
    xpath.setOneConfig("y", new StringBuilder().append(coordinates[0])
        .toString());
    try {
      xpath.saveConfigurations();
    } catch (IOException exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Rebuilt on every Google lookup from the cell values read at construction. On an exception it
   * is logged, and requestBody keeps whatever was put before the failure.
   */
  final void buildRequest() {
    try {
      requestBody = new JSONObject();
      requestBody.put("version", "1.1.0");
      requestBody.put("host", "maps.google.com");
      requestBody.put("request_address", true);
      String adLang;
      // MCC 460 gets Chinese address text; every other country gets English.
      if (mobileCountryCode == 460) {
        adLang = "zh_CN";
      } else {
        adLang = "en_US";
      }
      requestBody.put("address_language", adLang);
      JSONArray cellArr = new JSONArray();
      JSONObject cell0 = new JSONObject();
      cell0.put("cell_id", cellId);
      cell0.put("location_area_code", locationAreaCode);
      cell0.put("mobile_country_code", mobileCountryCode);
      cell0.put("mobile_network_code", mobileNetworkCode);
      cellArr.put(cell0);
      requestBody.put("cell_towers", cellArr);
    } catch (Exception e) {
      Log.e("Obvovia", "GetLocByNetwork.setJSON", e);
    }
  }

  public void stop() {
    if (cellThread != null && cellThread.isAlive()) {
      cellThread.interrupt();
    }
    if (locationManager != null && gpsListener != null) {
      locationManager.removeUpdates(gpsListener);
    }
    this.gpsListener = null;
    if (geoThread != null && geoThread.isAlive()) {
      geoThread.interrupt();
    }
  }

  /**
   * Interrupt only sets a flag. A superseded thread blocked in I/O may still finish and post its
   * result.
   */
  public void reverseGeocode(double latitude, double longitude) {
    if (geoThread != null && geoThread.isAlive()) {
      geoThread.interrupt();
    }
    geoThread = new GeocodeThread(this, latitude, longitude);
    geoThread.start();
  }

  /**
   * Must run on a Looper thread because of requestLocationUpdates, hence the post from
   * LocationRequestTask.
   */
  public void startLocating(GeoListener loc) {
    gpsListener = new LocationCallback(this);
    listener = loc;
    locationManager = (LocationManager) Obvovia.getInstance().getSystemService(
        Context.LOCATION_SERVICE);
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setAltitudeRequired(false);
    criteria.setBearingRequired(false);
    criteria.setCostAllowed(true);
    criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
    // With false, disabled providers are also eligible. A null provider makes
    // requestLocationUpdates throw IllegalArgumentException.
    String provider = locationManager.getBestProvider(criteria, false);
    // Updates at most every 1000 ms or 1 m of movement.
    locationManager.requestLocationUpdates(provider, 1000, 1,
        this.gpsListener);
    listener.onLocationStarted();
    if (cellThread != null && cellThread.isAlive()) {
      cellThread.interrupt();
    }
    cellThread = new LocationTimeoutThread(this);
    cellThread.start();
    // With GPS off, a Google lookup is posted on top of the one LocationThread already started.
    // startGoogleLookup interrupts the older thread.
    if (!locationManager.isProviderEnabled("gps")) {
      listener.onGpsDisabled();
      handler.post(new FallbackTask(this));
    }
  }

  /**
   * Leaves cellThread alone; stop() handles that one.
   */
  public void cancelRequests() {
    if (geoThread != null && geoThread.isAlive()) {
      geoThread.interrupt();
    }
    if (googleLocThread != null && googleLocThread.isAlive()) {
      googleLocThread.interrupt();
    }
  }

  /**
   * Replaces the listener used by every later callback from this locator.
   */
  public void startGoogleLookup(GeoListener loc) {
    listener = loc;
    listener.onGoogleStarted();
    if (googleLocThread != null && googleLocThread.isAlive()) {
      googleLocThread.interrupt();
    }
    googleLocThread = new GoogleLocThread(this);
    googleLocThread.start();
  }
}
