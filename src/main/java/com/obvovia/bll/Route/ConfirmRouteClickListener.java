/*
 * On click, calls requestMarkDefault on OneRouteSettingAct and only then dismisses defaultDialog,
 * the dialog ShowDialogCClickListener opens.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ConfirmRouteClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    ConfirmRouteClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestMarkDefault();
        activity.defaultDialog.dismiss();
    }
}
