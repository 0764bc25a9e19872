package com.obvovia.bll.resources;

import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.MKDrivingRouteResult;

/**
 * Listener for MapRouteActivity's route search: the answer ends the timeout ticker, then either
 * marks the destination on the map or reports the failure.
 */
class MapRouteListener implements com.baidu.mapapi.k {
	final MapRouteActivity activity;

	MapRouteListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		activity.routing = false;
		activity.loadOnStart = false;
		activity.loadingBar.setVisibility(View.GONE);
		if (error != 0 || result == null) {
			Toast.makeText(activity, "获取路径失败，请刷新重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// A repeated search (reload) keeps the marker already shown.
		if (activity.popView == null) {
			activity.initPopView();
		}
	}
}
