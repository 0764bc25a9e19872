package com.obvovia.bll.Route;

class SetRouteStartTask implements Runnable {
    final SetRouteAct activity;

    SetRouteStartTask(SetRouteAct setrouteact) {
        this.activity = setrouteact;
    }

    /**
     * Starts the plane, train and bus animations in one pass.
     */
    public void run() {
        activity.planeAnimation.start();
        activity.trainAnimation.start();
        activity.busAnimation.start();
    }
}
