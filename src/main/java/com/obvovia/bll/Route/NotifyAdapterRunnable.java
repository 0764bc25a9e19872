/*
 * Refreshes the bus line list when run, by calling notifyDataSetChanged on the static shared
 * BusLineAdapter instance.
 */
package com.obvovia.bll.Route;

class NotifyAdapterRunnable
implements Runnable {
    final BusLineAdapter adapter;

    NotifyAdapterRunnable(BusLineAdapter busLineAdapter) {
        this.adapter = busLineAdapter;
    }

    @Override
    public void run() {
        BusLineAdapter.instance.notifyDataSetChanged();
    }
}
