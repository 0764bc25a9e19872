/*
 * Dismisses OneRouteSettingAct's deleteDialog on click; nothing else is called, so no route is
 * deleted on this path.
 */
package com.obvovia.bll.Route;

import android.view.View;

class CloseDialogEClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    CloseDialogEClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.deleteDialog.dismiss();

    }


}
