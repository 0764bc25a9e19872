/*
 * On click, calls MyAllLinesAct.addRoute and nothing else; the activity stays open.
 */
package com.obvovia.bll.Route;

import android.view.View;

class MyAllLinesBackClickListener implements View.OnClickListener {
    final MyAllLinesAct activity;

    MyAllLinesBackClickListener(final MyAllLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addRoute();
    }
}
