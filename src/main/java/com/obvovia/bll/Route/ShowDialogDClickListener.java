/*
 * Opens OneRouteSettingAct's remarkDialog when clicked; nothing is read or changed before the
 * dialog appears.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ShowDialogDClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    ShowDialogDClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.remarkDialog.show();
    }
}
