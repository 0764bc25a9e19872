/*
 * Dismisses the activity's exit dialog on click. The SetRouteAct itself stays open.
 */
package com.obvovia.bll.Route;

import android.view.View;

class SetRouteCloseListener implements View.OnClickListener {
    final SetRouteAct activity;

    SetRouteCloseListener(SetRouteAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
