/*
 * Opens OneRouteSettingAct's defaultDialog on click; ConfirmRouteClickListener then calls
 * requestMarkDefault and dismisses it.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ShowDialogCClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    ShowDialogCClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.defaultDialog.show();
    }


}
