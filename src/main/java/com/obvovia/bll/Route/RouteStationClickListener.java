/*
 * Opens SamestationUserAct for a tapped station on the current route, passing the station name and
 * city as extras.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.model.Post;

class RouteStationClickListener implements AdapterView.OnItemClickListener {
    final MyRoutesView routeFragment;

    RouteStationClickListener(MyRoutesView routeFragment) {
        this.routeFragment = routeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes currentRoute's station list directly, so the list must show
        // those stations in the same order.
        Post linePost = (Post) routeFragment.currentRoute.getStations().get(position);
        Intent intent = new Intent();
        intent.putExtra("station", linePost.getStationName());
        intent.putExtra("city", linePost.getCity());
        intent.putExtra("tag", "tag");
        intent.setClass(routeFragment.context, SamestationUserAct.class);
        routeFragment.context.startActivity(intent);
    }
}
