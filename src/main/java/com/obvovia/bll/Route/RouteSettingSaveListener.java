/*
 * On click, this calls requestDelete on OneRouteSettingAct and then dismisses its deleteDialog, in
 * that order.
 */
package com.obvovia.bll.Route;

import android.view.View;

class RouteSettingSaveListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    RouteSettingSaveListener(OneRouteSettingAct oneRouteSettingAct) {
        this.activity = oneRouteSettingAct;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.requestDelete();
        this.activity.deleteDialog.dismiss();
    }
}
