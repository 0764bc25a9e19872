/*
 * Click handler for the origin button, created for one checked gallery position; a click passes
 * that position to the activity's addOriginStation.
 */
package com.obvovia.bll.Route;

import android.view.View;

class StationLeftClickListener implements View.OnClickListener {
    final StationCheckedListener listener;
    private final int position;
    StationLeftClickListener(StationCheckedListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.activity.addOriginStation(position);
    }
}
