/*
 * Click handler for the transfer button, created for one checked gallery position; a click passes
 * that position to the activity's addTransferStation, reached through the listener's adapter.
 */
package com.obvovia.bll.Route;

import android.view.View;

class StationCenterClickListener implements View.OnClickListener {
    final StationCheckedListener listener;
    private final int position;

    StationCenterClickListener(StationCheckedListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.activity.addTransferStation(position);
    }
}
