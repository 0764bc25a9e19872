/*
 * Forwards a click to ManageLinesAct.gotoAddRoute and does nothing else; the clicked view is
 * ignored.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ManageLinesEditClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    ManageLinesEditClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gotoAddRoute();
    }
}
