/*
 * A Handler that holds its BusLineAdapter and adds no message handling of its own.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class BusLineAdapterHandler extends Handler {
    final BusLineAdapter adapter;

    BusLineAdapterHandler(BusLineAdapter busLineAdapter) {
        this.adapter = busLineAdapter;
    }
}
