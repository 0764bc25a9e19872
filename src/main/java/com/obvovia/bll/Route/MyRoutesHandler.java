/*
 * A Handler bound to the creating thread's looper; MyRoutesView posts RouteListRunnable through
 * it.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class MyRoutesHandler extends Handler {
    final MyRoutesView routesView;

    MyRoutesHandler(MyRoutesView myRoutesView) {
        super();
        this.routesView = myRoutesView;
    }
}
