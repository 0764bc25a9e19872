/*
 * Starts the plane, train and bus animations of a SetRouteAct when the task runs.
 */
package com.obvovia.bll.Route;

class SetRouteStartTask implements Runnable {
    final SetRouteAct activity;

    SetRouteStartTask(SetRouteAct activity) {
        this.activity = activity;
    }

    public void run() {
        activity.planeAnimation.start();
        activity.trainAnimation.start();
        activity.busAnimation.start();
    }
}
