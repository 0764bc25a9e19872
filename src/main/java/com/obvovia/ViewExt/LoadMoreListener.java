/*
 * Callback invoked once a pulled-up LoadMoreListView footer is released to load.
 */
package com.obvovia.ViewExt;

public interface LoadMoreListener {

	public void onLoadMore();
}
