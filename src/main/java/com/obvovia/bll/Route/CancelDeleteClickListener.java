/*
 * Dismisses the activity's deleteDialog when clicked; it only closes the dialog and changes no
 * route data.
 */
package com.obvovia.bll.Route;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    CancelDeleteClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
    }
}
