package com.obvovia.bll.LoginRegister;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.minezo.api.XpathApi;

/**
 * 位置变化监听：保存到登录页面，并写入登录时发送的配置x（经度）、y（纬度）
 */
class LocationUpdateListener implements LocationListener {

	final ObvoviaLoginAct activity;

	LocationUpdateListener(ObvoviaLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		XpathApi.getInstance().setOneConfig("x", String.valueOf(activity.longitude));
		XpathApi.getInstance().setOneConfig("y", String.valueOf(activity.latitude));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
