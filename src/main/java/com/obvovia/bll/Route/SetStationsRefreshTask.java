/*
 * Calls notifyDataSetChanged on the adapter passed in when the task runs, so a list refresh can be
 * queued as a Runnable.
 */
package com.obvovia.bll.Route;

import android.widget.BaseAdapter;

class SetStationsRefreshTask implements Runnable {
    final SetStationsAct activity;
    private final BaseAdapter adapter;

    SetStationsRefreshTask(SetStationsAct activity, BaseAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void run() {
        adapter.notifyDataSetChanged();
    }
}
