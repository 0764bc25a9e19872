package com.obvovia.bll.Route;

class ResumeAnimationTask implements Runnable {

    final SetStationsOverAct activity;

    ResumeAnimationTask(SetStationsOverAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // A Thread starts only once, so running this twice throws IllegalThreadStateException.
        activity.animationThread.start();
    }
}
