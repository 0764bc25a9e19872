package com.obvovia.bll.Route;

import android.widget.TextView;

import com.obvovia.R;

/**
 * Shows the name of the line now on screen and ends the loading state once its stations are in.
 */
class UpdateTitleTask implements Runnable {
    final SetStationsAct activity;

    UpdateTitleTask(SetStationsAct activity) {
        this.activity = activity;
    }

    public void run() {
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_lnm_TravelLinesSetStation);
        String lnm = activity.currentRoute.optString("lnm");
        tvTitle.setText(lnm.length() > 0 ? lnm : activity.currentRoute.optString("kwd"));
        activity.progressDialog.dismiss();
    }
}
