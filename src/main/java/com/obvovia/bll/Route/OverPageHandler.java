/*
 * Handler tied to SetStationsOverAct; the no-argument constructor binds it to the constructing
 * thread's Looper.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class OverPageHandler extends Handler {

    final SetStationsOverAct activity;

    OverPageHandler(SetStationsOverAct act) {
        super();
        this.activity = act;
    }
}
