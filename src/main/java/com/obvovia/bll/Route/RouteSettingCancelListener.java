/*
 * On click, this dismisses OneRouteSettingAct's defaultDialog and does nothing else.
 */
package com.obvovia.bll.Route;

import android.view.View;

class RouteSettingCancelListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    RouteSettingCancelListener(OneRouteSettingAct oneRouteSettingAct) {
        this.activity = oneRouteSettingAct;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.defaultDialog.dismiss();
    }
}
