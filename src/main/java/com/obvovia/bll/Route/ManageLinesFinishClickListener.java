/*
 * Closes ManageLinesAct by calling finish on click; no dialog or list state is changed first.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ManageLinesFinishClickListener implements View.OnClickListener {
    final ManageLinesAct activity;

    ManageLinesFinishClickListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
