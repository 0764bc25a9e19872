/*
 * Runnable that calls start on the animation field of its SetStationsOverAct when it runs.
 */
package com.obvovia.bll.Route;

class ResumeAnimationTask implements Runnable {

    final SetStationsOverAct activity;

    ResumeAnimationTask(SetStationsOverAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.animation.start();
    }
}
