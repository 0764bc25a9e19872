/*
 * Ends MyAllLinesAct by calling finish when its view is clicked; no other state is changed first.
 */
package com.obvovia.bll.Route;

import android.view.View;

class MyAllLinesFinishClickListener implements View.OnClickListener {
    final MyAllLinesAct activity;

    MyAllLinesFinishClickListener(final MyAllLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
