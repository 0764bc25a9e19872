/*
 * Takes a single Baidu location fix. It copies the fix's latitude, longitude and address string
 * into FirstPageAct fields, then stops the activity's location client so no later fixes overwrite
 * them.
 */
package com.obvovia.bll.first;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度定位监听类
 */
class FirstPageLocationListener implements BDLocationListener{
	
	final FirstPageAct activity;
	
	FirstPageLocationListener(final FirstPageAct activity){
		this.activity=activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		//获取纬度信息
		activity.defaultLatitude=location.getLatitude();
		//获取经度信息
		activity.defaultLongitude=location.getLongitude();
		//获取地址信息
		activity.uploadTitle=location.getAddrStr();
		//获取到位置后停止定位
		activity.locationClient.stop();
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
