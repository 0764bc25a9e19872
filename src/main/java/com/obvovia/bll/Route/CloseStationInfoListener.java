/*
 * A click handler that finishes the RouteStationInfoAct it was built with, closing that screen.
 */
package com.obvovia.bll.Route;

import android.view.View;

class CloseStationInfoListener implements View.OnClickListener {
    final RouteStationInfoAct activity;

    CloseStationInfoListener(RouteStationInfoAct routeStationInfoAct) {
        this.activity = routeStationInfoAct;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
