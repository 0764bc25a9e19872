/*
 * Switches RouteSelectAdapter between its modes from the activity's radio group. The checked id is
 * matched against setDefaultRadio, setMemoRadio and deleteRadio, and the adapter gets modeDefault,
 * modeMemo or modeDelete. notifyDataSetChanged then redraws the rows so each shows only that
 * mode's button.
 */
package com.obvovia.bll.Route;

import android.widget.RadioGroup;

class ModeRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ManageLinesAct activity;

    ModeRadioCheckListener(final ManageLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.setDefaultRadio.getId()) {
            activity.routeAdapter.setMode(activity.routeAdapter.modeDefault);
            activity.routeAdapter.notifyDataSetChanged();
        } else if (checkedId == activity.setMemoRadio.getId()) {
            activity.routeAdapter.setMode(activity.routeAdapter.modeMemo);
            activity.routeAdapter.notifyDataSetChanged();
        } else if (checkedId == activity.deleteRadio.getId()) {
            activity.routeAdapter.setMode(activity.routeAdapter.modeDelete);
            activity.routeAdapter.notifyDataSetChanged();
        }
    }
}
