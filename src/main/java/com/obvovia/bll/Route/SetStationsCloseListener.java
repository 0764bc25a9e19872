/*
 * Finishes the SetStationsAct it was built with when the attached view is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class SetStationsCloseListener implements View.OnClickListener {
    final SetStationsAct activity;

    SetStationsCloseListener(SetStationsAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
