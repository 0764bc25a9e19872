package com.obvovia.bll.Route;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    ConfirmDeleteClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    /**
     * markDefaultRoute runs first, then deleteDialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        activity.markDefaultRoute();
        activity.deleteDialog.dismiss();
    }
}
