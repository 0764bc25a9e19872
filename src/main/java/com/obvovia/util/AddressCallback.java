package com.obvovia.util;

import android.location.Geocoder;

import com.obvovia.app.Obvovia;

/**
 * Interface fields are implicitly static final. The Geocoder is built once, on first access.
 */
public interface AddressCallback {
  public static Geocoder geocoder = new Geocoder(Obvovia.getInstance());

  public void onAddressFound(String address);
}
