/*
 * Dismisses OneRouteSettingAct's cantDeleteDialog, the dialog ChooseRouteClickListener shows when
 * the chosen route carries default flag 1.
 */
package com.obvovia.bll.Route;

import android.view.View;

class CloseDialogFClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    CloseDialogFClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.cantDeleteDialog.dismiss();

    }
}
