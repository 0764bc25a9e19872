package com.obvovia.util;

import android.util.Log;

import com.obvovia.app.Obvovia;

import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xjson.JSONObject;

class GoogleLocThread extends Thread {
    final CellLocator owner;

    GoogleLocThread(CellLocator cellLocator) {
        owner = cellLocator;
    }

    /**
     * Callbacks here run on this background thread, not the UI thread.
     */
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            owner.buildRequest();
            HttpPost httpPost = new HttpPost(System.getProperty("obvovia.google_loc_url", "https://www.google.com/loc/json"));
            StringEntity postBody = new StringEntity(owner.requestBody.toString());
            httpPost.setEntity(postBody);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity responseEntity = response.getEntity();
            // Any status but 200 is reported as failure and leaves the coordinates unchanged.
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                owner.responseBody = EntityUtils.toString(responseEntity);
                owner.locationJson = (new JSONObject(owner.responseBody)).getJSONObject("location");
                double latitude = owner.locationJson.getDouble("latitude");
                double longitude = owner.locationJson.getDouble("longitude");
                // Index 0 is latitude and index 1 is longitude, which saveLocation depends on.
                owner.coordinates[0] = latitude;
                owner.coordinates[1] = longitude;
                // A missing path throws NullPointerException, and an empty city makes charAt(-1)
                // throw. Both are caught below as failure, after the coordinates are already
                // stored.
                String city = owner.locationJson.getObjectForPath("address.city").toString();
                if(city.charAt(city.length()-1)=='市'){
                    city = city.substring(0,city.length()-1);
                }
                Obvovia.getInstance().setCityName(city);
                // Reverse geocoding starts before the save and the listener call, so its thread
                // may already be running when onGoogleLocated fires.
                owner.reverseGeocode(latitude, longitude);
                owner.saveLocation();
                owner.listener.onGoogleLocated();
            } else {
                owner.listener.onLocationFailed();
            }
        } catch (Exception e) {
            // Every exception, including JSON and network errors, becomes onLocationFailed.
            Log.e("Obvovia", "Fail to get loc", e);
            owner.listener.onLocationFailed();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }
}
