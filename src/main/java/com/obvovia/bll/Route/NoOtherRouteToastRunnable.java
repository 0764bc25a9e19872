package com.obvovia.bll.Route;

import android.widget.Toast;

/**
 * Posted by parseLines when the list is empty after grouping.
 */
class NoOtherRouteToastRunnable
implements Runnable {
    final BusLineAdapter adapter;

    NoOtherRouteToastRunnable(BusLineAdapter busLineAdapter) {
        this.adapter = busLineAdapter;
    }

    @Override
    public void run() {
        Toast.makeText(this.adapter.context, "\u6b64\u7ad9\u6ca1\u6709\u5176\u4ed6\u7ebf\u8def\u4e86,\u8fd4\u56de\u53ef\u91cd\u65b0\u8bbe\u7f6e", Toast.LENGTH_LONG).show();
    }
}
