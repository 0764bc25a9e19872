/*
 * Hides the BusLineAdapter's progress bar when run; posting it through the adapter's handler makes
 * the view change on that handler's thread.
 */
package com.obvovia.bll.Route;

import android.view.View;

/**
 * Posted after a failed request.
 */
class HideProgressRunnable
implements Runnable {
    final BusLineAdapter adapter;

    HideProgressRunnable(BusLineAdapter busLineAdapter) {
        this.adapter = busLineAdapter;
    }

    @Override
    public void run() {
        this.adapter.progressBar.setVisibility(View.INVISIBLE);
    }
}
