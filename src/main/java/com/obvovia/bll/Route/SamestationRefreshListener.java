/*
 * Asks the SamestationUserAct to load its next page of users each time the attached view is
 * clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class SamestationRefreshListener implements View.OnClickListener {
    final SamestationUserAct activity;

    SamestationRefreshListener(SamestationUserAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.loadMore();
    }
}
