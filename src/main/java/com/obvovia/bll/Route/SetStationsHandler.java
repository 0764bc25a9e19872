/*
 * Handler bound to a SetStationsAct. It adds no message handling of its own.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class SetStationsHandler extends Handler {
    final SetStationsAct activity;

    SetStationsHandler(SetStationsAct activity) {
        super();
        this.activity = activity;
    }
}
