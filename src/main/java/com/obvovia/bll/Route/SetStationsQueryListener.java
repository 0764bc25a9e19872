package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.bll.Route.parse.LineInfoListener;

class SetStationsQueryListener implements View.OnClickListener {
    final SetStationsAct activity;

    SetStationsQueryListener(SetStationsAct activity) {
        this.activity = activity;
    }

    /**
     * Each click builds a fresh LineInfoListener. Any failure from fetchMissingLines is only printed.
     */
    public void onClick(View view) {
    	LineInfoListener lineInfo = new LineInfoListener(activity);
    	
        try {
            lineInfo.fetchMissingLines();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
