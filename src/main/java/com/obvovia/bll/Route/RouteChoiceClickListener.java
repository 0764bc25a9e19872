/*
 * Applies a route picked in the popup to the owning MyRoutesView. The route's stations replace the
 * line list and the popup closes. The route then becomes current in the view and in the app-wide
 * Obvovia state, and the statistics and title are refreshed.
 */
package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Album;

class RouteChoiceClickListener implements View.OnClickListener {
    private final Album routeInfo;
    final RouteChoiceAdapter adapter;

    RouteChoiceClickListener(RouteChoiceAdapter adapter, Album album) {
        this.adapter = adapter;
        this.routeInfo = album;
    }

    @Override
    public void onClick(View view) {
        adapter.routeFragment.lineAdapter.lines = routeInfo.getStations();
        adapter.routeFragment.lineAdapter.notifyDataSetChanged();
        adapter.routeFragment.popupWindow.dismiss();
        adapter.routeFragment.currentRoute = routeInfo;
        Obvovia.getInstance().setCurrentRoute(adapter.routeFragment.currentRoute);
        adapter.routeFragment.showStatistics();
        adapter.routeFragment.routeNameText.setText(adapter.routeFragment.currentRoute.getTitle());
    }
}
