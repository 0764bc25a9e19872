/*
 * Click handler for the destination button, created for one checked gallery position; a click
 * passes that position to the activity's addEndStation.
 */
package com.obvovia.bll.Route;

import android.view.View;

class StationRightClickListener implements View.OnClickListener {

    final StationCheckedListener listener;
    private final int position;

    StationRightClickListener(StationCheckedListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.activity.addEndStation(position);
    }
}
