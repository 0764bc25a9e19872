package com.obvovia.bll.Route;

import android.view.View;

class ConfirmSaveClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    ConfirmSaveClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    /**
     * The progress dialog is shown before deleteRoute is called, and setDefaultDialog is closed
     * last.
     */
    @Override
    public void onClick(View v) {
        activity.progressDialog.show();
        activity.deleteRoute();
        activity.setDefaultDialog.dismiss();
    }
}
