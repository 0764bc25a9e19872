/*
 * Dismisses OneRouteSettingAct's remarkDialog on click without saving the text, unlike
 * RouteSettingConfirmListener.
 */
package com.obvovia.bll.Route;

import android.view.View;

class RouteSettingDismissListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    RouteSettingDismissListener(OneRouteSettingAct oneRouteSettingAct) {
        this.activity = oneRouteSettingAct;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.remarkDialog.dismiss();
    }
}
