package com.obvovia.bll.Route;

import android.view.View;

class OneRouteFinishClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    OneRouteFinishClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    /**
     * Ends OneRouteSettingAct directly, with no confirmation step first.
     */
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
