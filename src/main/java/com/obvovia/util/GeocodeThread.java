package com.obvovia.util;

import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xjson.JSONArray;
import org.xjson.JSONObject;

class GeocodeThread extends Thread {
  private final double latitude;
  private final double longitude;
  final CellLocator owner;

  GeocodeThread(CellLocator cellLocator, double lat, double lng) {
    owner = cellLocator;
    latitude = lat;
    longitude = lng;
  }

  public void run() {
    try {
      URL url = new URL(
          System.getProperty("obvovia.google_geo_url", "https://maps.google.com/maps/geo") + "?q=" + latitude + "," + longitude
              + "&output=json&oe=utf8&sensor=true");
      HttpURLConnection client = (HttpURLConnection) url.openConnection();
      try {
      // Requests Chinese place names, matching the "市" suffix stripped below.
      client.addRequestProperty("Accept-Language", "zh");
      client.connect();
      // A non-200 response ends the thread silently, with no listener call.
      if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
        InputStream in = client.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          buf.write(buffer, 0, read);
          buffer = new byte[1024];
        }
        } finally {
          in.close();
        }
        JSONArray placemarkArr = new JSONObject(buf.toString("UTF-8"))
            .getJSONArray("Placemark");
        // Only the first Placemark is used. An empty array throws and the exception is just
        // printed.
        final JSONObject placemark = placemarkArr.getJSONObject(0);
        // Posted before the city is parsed, so handleResult runs even if the later lookups throw.
        owner.listener.postResult(placemark);
        // A missing path throws NullPointerException here, leaving the city name and district
        // unset.
        String city = placemark.findObjectForPath("AddressDetails.Country.AdministrativeArea.Locality.LocalityName").object
            .toString();

        if(city.charAt(city.length()-1)=='市'){
          city = city.substring(0,city.length()-1);
        }
        Obvovia.getInstance().setCityName(city);

        String district = placemark.findObjectForPath("AddressDetails.Country.AdministrativeArea.Locality.DependentLocality.DependentLocalityName").object
        .toString();
        // Stores "city district", e.g. "上海 徐汇区". It is set without calling saveConfigurations.
        XpathApi api = XpathApi.getInstance();
        api.setOneConfig("district", new StringBuilder().append(city).append(" ")
            .append(district).toString());
      }
      } finally {
        client.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
