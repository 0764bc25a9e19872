package com.obvovia.bll.Route;

import android.view.View;

/**
 * A click calls the activity's loadMore.
 */
class SamestationRefreshListener implements View.OnClickListener {
    final SamestationUserAct activity;

    SamestationRefreshListener(SamestationUserAct samestationuseract) {
        this.activity = samestationuseract;
    }

    public void onClick(View view) {
        activity.loadMore();
    }
}
