/*
 * On click, starts FirstPageAct from SetStationsAct with an explicit Intent. The current activity
 * is not finished here.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class SetStationsHomeListener implements View.OnClickListener {
    final SetStationsAct activity;

    SetStationsHomeListener(SetStationsAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, FirstPageAct.class));
    }
}
