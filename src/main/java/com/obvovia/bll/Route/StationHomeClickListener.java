package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;

/**
 * Sets the shared Obvovia state before starting FirstPageAct: connected, current index 3, and the
 * activity's station as the current item.
 */
class StationHomeClickListener implements View.OnClickListener {
    final RouteStationInfoAct activity;

    StationHomeClickListener(RouteStationInfoAct routeStationInfoAct) {
        this.activity = routeStationInfoAct;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, FirstPageAct.class);
        Obvovia.getInstance().setConnected(true);
        Obvovia.getInstance().setCurrentIndex(3);
        Obvovia.getInstance().setCurrentItem(this.activity.station);
        this.activity.startActivity(intent);
    }
}
