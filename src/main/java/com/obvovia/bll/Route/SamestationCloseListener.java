/*
 * Finishes the SamestationUserAct it was built with when the attached view is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class SamestationCloseListener implements View.OnClickListener {
    final SamestationUserAct activity;

    SamestationCloseListener(SamestationUserAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
