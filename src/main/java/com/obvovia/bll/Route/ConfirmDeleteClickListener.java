package com.obvovia.bll.Route;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    ConfirmDeleteClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    /**
     * The progress dialog is shown before deleteRoute is called, and deleteDialog is closed last.
     */
    @Override
    public void onClick(View v) {
        activity.progressDialog.show();
        activity.deleteRoute();
        activity.deleteDialog.dismiss();
    }
}
