package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class SetStationsHomeListener implements View.OnClickListener {
    final SetStationsAct activity;

    SetStationsHomeListener(SetStationsAct setstationsact) {
        this.activity = setstationsact;
    }

    /**
     * Opens FirstPageAct without finishing this activity, which stays on the back stack.
     */
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, FirstPageAct.class));
    }
}
