/*
 * The success callback may throw JSONException. The error callback gets the failed task and its
 * exception.
 */
package com.obvovia.bll.Route;

import com.minezo.api.XpathApiTask;

import org.xjson.JSONException;

public interface RouteRequestCallback {
    public void onResponse() throws JSONException;
    public void onError(XpathApiTask task, Exception e);
}
