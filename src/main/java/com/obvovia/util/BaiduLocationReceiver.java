package com.obvovia.util;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApi;

import java.io.IOException;

class BaiduLocationReceiver implements BDLocationListener {
    final BaiduLocator locator;

    BaiduLocationReceiver(BaiduLocator baiduLocator) {
        locator = baiduLocator;
    }

    /**
     * x is longitude and y is latitude, as in CellLocator. Both are set before the single save.
     */
    public void saveCoordinates(double x, double y) throws IOException {
        XpathApi.getInstance().setOneConfig("x", new StringBuilder().append(x).toString());
        XpathApi.getInstance().setOneConfig("y", new StringBuilder().append(y).toString());
        XpathApi.getInstance().saveConfigurations();
    }

    public void onReceiveLocation(BDLocation location) {
        String faddrStr;
        double longitude;
        double latitude;
        boolean valid;
        // Any fix type other than a network fix is ignored, including a null location.
        if (location != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {
            faddrStr = location.getAddrStr();
            String city = location.getCity();
            longitude = location.getLongitude();
            latitude = location.getLatitude();
                      if (!TextUtils.isEmpty(city)) {
              // Strips a trailing "市", e.g. "上海市" becomes "上海". A city of just "市" becomes empty
              // and is blocked below.
              if (city.lastIndexOf("市") == city.length() - 1) {
                city = city.substring(0, city.length() - 1);
              }
                            // A zero in either coordinate counts as no fix.
                            valid = (longitude != 0 && latitude != 0);
                            if (valid) {
                                try {
                                    // If the save throws, setCityName is skipped, but the callback
                                    // below still fires.
                                    saveCoordinates(longitude, latitude);
                                    Obvovia.getInstance().setCityName(city);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
              // The callback fires only when the city, the address and the coordinates are all
              // present.
              if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(faddrStr)
                  && valid) {
                if (locator.callback != null) {
                  locator.callback.onAddressFound(faddrStr);
                }
                // Only a locator started with count 20 stops itself after the first accepted fix.
                if (locator.sampleCount != -1 && locator.sampleCount == 20) {
                  locator.client.stop();
                }
              }
            }
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

}
