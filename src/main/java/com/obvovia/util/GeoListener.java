package com.obvovia.util;

/**
 * Callbacks of CellLocator and its threads while a location is looked up.
 */
public interface GeoListener {
  public void onLocationStarted();

  public void onLocationFailed();

  public void onGpsLocated();

  public void onGpsEnabled();

  public void onGpsDisabled();

  public void onGpsTimeout();

  public void onGoogleStarted();

  public void onGoogleLocated();

  public void onStopped();

  /**
   * Called with the reverse geocoded placemark, a JSONObject with "address".
   */
  public void postResult(Object result);
}
