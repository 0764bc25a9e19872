/*
 * Closes the activity's memoDialog on click without calling saveMemo, so the typed memo is not
 * saved.
 */
package com.obvovia.bll.Route;

import android.view.View;

class CancelInputClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    CancelInputClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.memoDialog.dismiss();
    }
}
