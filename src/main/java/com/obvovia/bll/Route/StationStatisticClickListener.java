/*
 * Opens SamestationUserAct when the station count area is tapped. The station, city and tag extras
 * it passes are all empty strings.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

class StationStatisticClickListener implements View.OnClickListener {
    final MyRoutesView routesView;

    StationStatisticClickListener(MyRoutesView myRoutesView) {
        this.routesView = myRoutesView;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("station", "");
        intent.putExtra("city", "");
        intent.putExtra("tag", "");
        intent.setClass(this.routesView.context, SamestationUserAct.class);
        this.routesView.context.startActivity(intent);
    }
}
