/*
 * Shows a long toast with a fixed message on the adapter's context; parseLines posts it when the
 * lines value is not a JSON array.
 */
package com.obvovia.bll.Route;

import android.widget.Toast;

class LoadFailToastRunnable
implements Runnable {
    final BusLineAdapter adapter;

    LoadFailToastRunnable(BusLineAdapter busLineAdapter) {
        this.adapter = busLineAdapter;
    }

    @Override
    public void run() {
        Toast.makeText(this.adapter.context, "\u6ca1\u6cd5\u83b7\u53d6\u7ebf\u8def", Toast.LENGTH_LONG).show();
    }
}
