/*
 * Handles a row's set-default radio button in RouteSelectAdapter. It records the row as
 * checkedDefault, redraws the list, points currentRoute at the same SearchHistory item and opens
 * setDefaultDialog.
 */
package com.obvovia.bll.Route;

import android.widget.CompoundButton;

import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

class DefaultCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;
    private final Album route;
    final RouteSelectAdapter adapter;

    DefaultCheckListener(final RouteSelectAdapter adapter, final Album route, final int position) {
        this.adapter = adapter;
        this.route = route;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking, or checking the row that already has default flag 1, does nothing; the flag
        // comes from the Album captured when the row was bound.
        if (isChecked && route.getDefaultFlag() != 1) {
            adapter.checkedDefault = position;
            adapter.notifyDataSetChanged();

            adapter.activity.currentRoute = SearchHistory.getInstance()
                    .getRecentItems().get(position);
            adapter.activity.setDefaultDialog.show();
        }
    }
}
