/*
 * Handles a row's delete radio button. When it is checked, the listener stores the row in
 * checkedDelete, refreshes the list and sets currentRoute from SearchHistory at the same position.
 */
package com.obvovia.bll.Route;

import android.widget.CompoundButton;

import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

class DeleteCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;
    private final Album route;
    final RouteSelectAdapter adapter;

    DeleteCheckListener(final RouteSelectAdapter adapter, final int position, Album route) {
        this.adapter = adapter;
        this.position = position;
        this.route = route;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.checkedDelete = position;
            adapter.notifyDataSetChanged();

            adapter.activity.currentRoute = SearchHistory.getInstance()
                    .getRecentItems().get(position);
            // The default route (flag 1) gets cantDeleteDialog instead of deleteDialog; the flag
            // is read from the Album bound with the row, not from currentRoute.
            if (route.getDefaultFlag() == 1) {
                adapter.activity.cantDeleteDialog.show();
            } else {
                adapter.activity.deleteDialog.show();
            }
        }
    }
}
