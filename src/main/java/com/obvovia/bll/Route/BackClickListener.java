/*
 * Click listener that closes the SetStationsOverAct screen by calling finish on the activity it
 * was given.
 */
package com.obvovia.bll.Route;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SetStationsOverAct activity;
    BackClickListener(SetStationsOverAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
