package com.obvovia.util;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.obvovia.config.Settings;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class GeoLocator implements GeoListener,
    AddressCallback, XpathApiTaskListener {

  private static GeoLocator instance;
  private static Context appContext;
  static CellLocator cellLocator;
  static BaiduLocator baiduLocator;
  public static int geoInterval = 5;
  private double[] coordinates = new double[2];
  Timer timer = new Timer();
  LocationThread locationThread = new LocationThread(this);
  Handler handler = new GeoHandler(this);
  private TelephonyManager telephonyManager;
  private GsmCellLocation cellLocation;
  private int cellId;
  private int locationAreaCode;
  private int mobileCountryCode;
  private int mobileNetworkCode;

  /**
   * Operator string is MCC then MNC, e.g. "46000" gives 460 and 0. Only the first five characters
   * are read. Fields stay 0 when there is no cell location.
   */
  private GeoLocator(Context context) {
    telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    cellLocation = telephonyManager.getCellLocation() instanceof GsmCellLocation
        ? (GsmCellLocation) telephonyManager.getCellLocation() : null;
    if (cellLocation != null) {
      cellId = cellLocation.getCid();
      locationAreaCode = cellLocation.getLac();
      mobileCountryCode = Integer.valueOf(telephonyManager
          .getNetworkOperator().substring(0, 3));
      mobileNetworkCode = Integer.valueOf(telephonyManager
          .getNetworkOperator().substring(3, 5));
    }
    // A non-numeric setting throws NumberFormatException here. An empty or missing setting keeps
    // the default of 5.
    String settingGeoInterval = Settings.getInstance().getValue(
        "setting_geo_interval");
    if (!TextUtils.isEmpty(settingGeoInterval)) {
      geoInterval = Integer.parseInt(settingGeoInterval);
    }
  }

  /**
   * Synchronized, so only one instance is built. Later contexts update appContext but not the
   * telephony values read by the first construction.
   */
  public synchronized static GeoLocator getInstance(Context c) {
    appContext = c;
    if (instance == null) {
      instance = new GeoLocator(c);
      // The static locators are created together with the instance. LocationThread and
      // LocationRequestTask read them without null checks.
      baiduLocator = new BaiduLocator();
      cellLocator = new CellLocator();
    }
    return instance;
  }

  /**
   * A Thread starts only once, so a second call throws IllegalThreadStateException.
   */
  public void start() {
    locationThread.start();

  }

  /**
   * Runs on GeoHandler's thread via PostResultTask. All sources stop before parsing. A missing
   * "address" key leaves the district unsaved.
   */
  public void handleResult(Object result) {
    cellLocator.stop();
    cellLocator.cancelRequests();
    baiduLocator.stopLocating();
    if (result instanceof JSONObject) {
      JSONObject json = (JSONObject) result;
      try {
        String address = json.getString("address");
        saveDistrict(address);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public void saveDistrict(String address) {
    XpathApi.getInstance().setOneConfig("district",
        address);
    // A failed save is only printed; the in-memory value stays set.
    try {
      XpathApi.getInstance().saveConfigurations();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void postResult(Object result) {
    // Called from GeocodeThread's background thread. Posting moves the work to the handler's
    // Looper thread.
    PostResultTask task = new PostResultTask(this, result);
    handler.post(task);

  }

  @Override
  public void onAddressFound(String address) {
    // Saves first, then stops every source, so one found address ends the whole lookup.
    saveDistrict(address);
    cellLocator.stop();
    cellLocator.cancelRequests();
    baiduLocator.stopLocating();
  }

  /**
   * The listener callbacks below are deliberate no-ops.
   */
  @Override
  public void onLocationStarted() {
    
  }

  @Override
  public void onLocationFailed() {
    
  }

  @Override
  public void onGpsLocated() {
    
  }

  @Override
  public void onGoogleStarted() {
    
  }

  @Override
  public void onGoogleLocated() {
    
  }

  @Override
  public void onGpsDisabled() {
    
  }

  @Override
  public void onGpsEnabled() {
    
  }

  @Override
  public void onGpsTimeout() {
    
  }

  @Override
  public void onStopped() {
    
  }

  @Override
  public void onApiConnected(XpathApiTask task) {
    
  }

  @Override
  public void onApiCompleted(XpathApiTask task, Object obj) {
    
  }

  @Override
  public void onApiFailed(XpathApiTask task, Exception e) {
    
  }

  @Override
  public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
    return null;
  }

  @Override
  public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
    
  }

  @Override
  public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
    
  }
}
