package com.obvovia.bll.Route;

/**
 * Posted after a failed request; 4 is View.INVISIBLE.
 */
class HideProgressRunnable
implements Runnable {
    final BusLineAdapter adapter;

    HideProgressRunnable(BusLineAdapter busLineAdapter) {
        this.adapter = busLineAdapter;
    }

    @Override
    public void run() {
        this.adapter.progressBar.setVisibility(4);
    }
}
