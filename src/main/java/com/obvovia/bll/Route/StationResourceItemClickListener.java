/*
 * Opens DetailResourceAct for a tapped row. The Place comes from the row view's tag rather than
 * from the adapter by position. It is stored as Obvovia's current session before the activity
 * starts.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.app.Obvovia;
import com.obvovia.bll.resources.DetailResourceAct;
import com.obvovia.model.Place;

class StationResourceItemClickListener implements AdapterView.OnItemClickListener {
    final RouteStationInfoAct activity;

    StationResourceItemClickListener(RouteStationInfoAct routeStationInfoAct) {
        super();
        this.activity = routeStationInfoAct;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adview, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this.activity, DetailResourceAct.class);
        // A row whose tag is null stores null as the session; a tag of another type throws
        // ClassCastException.
        Place place = (Place)view.getTag();
        Obvovia.getInstance().setCurrentSession(place);
        this.activity.startActivity(intent);
    }
}
