/*
 * Feeds the route-choice popup list of a MyRoutesView. Each row shows one recent route's title and
 * gets a RouteChoiceClickListener bound to that route.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

/**
 * Lists the recent routes held by SearchHistory, read live on every call, so the history
 * must not change between getCount and getView.
 */
class RouteChoiceAdapter extends BaseAdapter {
    final MyRoutesView routeFragment;

    RouteChoiceAdapter(MyRoutesView routeFragment) {
        super();
        this.routeFragment = routeFragment;
    }

    @Override
    public int getCount() {
    	return SearchHistory.getInstance().getRecentItems().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position in getView, so getItem and getItemId only return
        // placeholder values: null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. Only a missing row is inflated, using the
            // fragment's context.
            convertView = View.inflate(routeFragment.context, R.layout.route_popup_listitem_route_choice, null);
        }
        Album route = SearchHistory.getInstance().getRecentItems().get(position);
        TextView routeChoice = (TextView) convertView.findViewById(R.id.tv_popup_lvitem_choiceRoute);
        // A fresh listener is attached on every bind, so a recycled row always acts on the route
        // at its current position.
        routeChoice.setOnClickListener(new RouteChoiceClickListener(this, route));
        routeChoice.setText(route.getTitle());
        return convertView;
    }
}
