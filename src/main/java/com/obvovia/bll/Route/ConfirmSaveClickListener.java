/*
 * Confirm action for setDefaultDialog. DefaultCheckListener assigns currentRoute before it shows
 * that dialog, so currentRoute names the row the user picked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ConfirmSaveClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    ConfirmSaveClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    /**
     * markDefaultRoute runs first, then setDefaultDialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        activity.markDefaultRoute();
        activity.setDefaultDialog.dismiss();
    }
}
