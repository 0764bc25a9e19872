/*
 * When a row's memo radio button is checked, records the row in checkedMemo, redraws the list,
 * sets currentRoute to the SearchHistory item at that position and opens memoDialog. No default
 * flag is checked, so any route can get a memo. Unchecking does nothing.
 */
package com.obvovia.bll.Route;

import android.widget.CompoundButton;

import com.obvovia.account.SearchHistory;

class MemoCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;
    final RouteSelectAdapter adapter;

    MemoCheckListener(final RouteSelectAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.checkedMemo = position;
            adapter.notifyDataSetChanged();
            adapter.activity.currentRoute = SearchHistory.getInstance()
                    .getRecentItems().get(position);
            adapter.activity.memoDialog.show();
        }
    }
}
