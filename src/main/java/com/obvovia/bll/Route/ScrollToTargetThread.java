/*
 * Thread whose only work is to post a DelayedSelectRunnable to the activity's handler; the pause
 * and the gallery changes happen there.
 */
package com.obvovia.bll.Route;

class ScrollToTargetThread extends Thread {
    final GalleryStationAdapter adapter;

    ScrollToTargetThread(GalleryStationAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.activity.handler.post(new DelayedSelectRunnable(this));
    }
}
