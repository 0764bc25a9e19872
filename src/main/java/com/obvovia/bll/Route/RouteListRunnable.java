/*
 * Handles one API result for MyRoutesView. A File result is ignored. A JSONObject is logged and is
 * passed to handleRoutesResult only for the api.users.getRouteList action.
 */
package com.obvovia.bll.Route;

import android.util.Log;

import com.minezo.api.XpathApiTask;

import java.io.File;

import org.xjson.JSONObject;

class RouteListRunnable implements Runnable {
    private final XpathApiTask apiTask;
    private final Object result;
    final MyRoutesView routeFragment;

    RouteListRunnable(MyRoutesView routeFragment, XpathApiTask apiTask, Object result) {
        this.routeFragment = routeFragment;
        this.apiTask = apiTask;
        this.result = result;
    }

    public void run() {
        String actionName = apiTask.getAction();
        if (result instanceof File) {
        } else if (result instanceof JSONObject) {
            JSONObject response = (JSONObject) result;
            Log.i("RouteView", response.toString());
            // Any exception raised while handling the response is printed and swallowed, so run
            // itself never throws for it.
            try {
                if (actionName.equals("api.users.getRouteList")) {
                    routeFragment.handleRoutesResult(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
