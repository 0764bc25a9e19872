/*
 * Runnable whose run shows the changeSystemDialog of its SetStationsAct.
 */
package com.obvovia.bll.Route;

class ShowDialogRunnable implements Runnable {
    final SetStationsAct activity;

    ShowDialogRunnable(SetStationsAct act){
        this.activity = act;
    }
    @Override
    public void run() {
        activity.changeSystemDialog.show();
    }
}
