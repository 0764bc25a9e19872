/*
 * Closes the activity's setDefaultDialog on click without calling markDefaultRoute, so no route is
 * marked as default.
 */
package com.obvovia.bll.Route;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    CancelDialogClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setDefaultDialog.dismiss();
    }
}
