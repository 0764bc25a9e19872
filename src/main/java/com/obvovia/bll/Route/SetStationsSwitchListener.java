/*
 * On each click, moves the selected line on to its next route and reloads the stations for that
 * route.
 */
package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.model.Message2;

class SetStationsSwitchListener implements View.OnClickListener {
    final SetStationsAct activity;

    SetStationsSwitchListener(SetStationsAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.stage++;
        // stage keeps growing, and the remainder wraps it. With 3 routes, stages 1, 2, 3 and 4
        // pick routes 1, 2, 0 and 1.
        int m = activity.stage % activity.selectedLine.getRoutes().size();
        Message2 message = (Message2) activity.selectedLine
                .getRoutes().get(m);
        activity.currentRoute= message.getLineInfo();
        try {
            if (activity.routeList.length()==1) {
                activity.removeFirstAndReload();
            }else{
                activity.loadStations();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
