/*
 * Handler bound to a SetRouteAct. It adds no message handling of its own.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class SetRouteHandler extends Handler {
    final SetRouteAct activity;

    SetRouteHandler(SetRouteAct activity) {
        super();
        this.activity = activity;
    }
}
