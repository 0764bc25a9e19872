/*
 * Callback that receives the UiRefreshableListView passed to onRefresh.
 */
package com.obvovia.ViewExt;

public interface OnRefreshListener {

	public abstract void onRefresh(UiRefreshableListView listView);
}
