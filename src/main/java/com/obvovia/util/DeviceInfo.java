/*
 * Supplies a device identifier and an OS version string. getDeviceId returns ANDROID_ID when it is
 * non-empty. Otherwise it MD5-hashes the build fingerprint, the product and a SecureRandom long,
 * with a new random value drawn on each call.
 */
package com.obvovia.util;

import android.os.Build;
import android.provider.Settings;

import com.obvovia.app.Obvovia;
import com.minezo.utils.MD5;

import java.security.SecureRandom;

/**
 * get information of the device
 */
public class DeviceInfo {

  /**
   * 获取设备号，为空时生成一个MD5值代替
   */
  public static String getDeviceId() {
	  //获得安卓设备的设备号
    String deviceId =
        Settings.Secure.getString(Obvovia.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    //如果获取的设备号为空，将其他的设备号进行算法处理
    if (deviceId == null || deviceId.length() == 0) {
      SecureRandom secureRandom = new SecureRandom();
      deviceId = MD5.getMD5(("Android" + Build.FINGERPRINT + Build.PRODUCT + secureRandom.nextLong()).getBytes());
    }
    return deviceId;
  }

  /**
   * get system version info
   */
  public static String getOsVersion() {
    return "Android " + Build.VERSION.RELEASE;
  }
}
