/*
 * Click listener that starts FirstPageAct from the SetStationsOverAct screen with an explicit
 * intent; it does not finish the current activity.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class ExperienceClickListener implements View.OnClickListener {
    final SetStationsOverAct activity;
    ExperienceClickListener(SetStationsOverAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, FirstPageAct.class);
        activity.startActivity(intent);
    }
}
