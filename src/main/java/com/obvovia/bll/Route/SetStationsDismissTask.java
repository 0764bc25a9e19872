/*
 * Dismisses the SetStationsAct progress dialog when the task runs.
 */
package com.obvovia.bll.Route;

class SetStationsDismissTask implements Runnable {
    final SetStationsAct activity;

    SetStationsDismissTask(SetStationsAct activity) {
        this.activity = activity;
    }

    public void run() {
        activity.progressDialog.dismiss();
    }
}
