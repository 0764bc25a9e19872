/*
 * Runnable that shows a long toast saying that setting the route failed, built with the
 * application context.
 */
package com.obvovia.bll.Route;

import android.widget.Toast;

class RouteFailedTask implements Runnable {
    final SetStationsOverAct activity;
    RouteFailedTask(SetStationsOverAct act){
        this.activity = act;
    }
    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), "设置路线失败", Toast.LENGTH_LONG).show();
    }
}
