/*
 * Marks a position as the gallery's target and selects it. targetIndex is set first because both
 * the delayed selection and the redraw from notifyDataSetChanged read it.
 */
package com.obvovia.bll.Route;

class SetStationSelectionRunnable implements Runnable {
    final SetStationsAct activity;
    private final int position;

    SetStationSelectionRunnable(SetStationsAct act, int position) {
        this.activity = act;
        this.position = position;
    }

    @Override
    public void run() {
        activity.stationAdapter.targetIndex = position;
        activity.stationGallery.setSelection(position);
        activity.stationAdapter.scrollToTarget();
        activity.stationAdapter.notifyDataSetChanged();
    }
}
