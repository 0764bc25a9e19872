/*
 * Appends the adapter's parsed nearby items to its shown lines and refreshes the list; owner.owner
 * is the adapter.
 */
package com.obvovia.bll.Route;

class ShowMoreRunnable implements Runnable {
	final ShowMoreClickListener owner;

	ShowMoreRunnable(ShowMoreClickListener showMoreClickListener) {
		owner = showMoreClickListener;
	}

	@Override
	public void run() {
		owner.owner.lines.addAll(owner.owner.nearbyItems);
		owner.owner.notifyDataSetChanged();
	}
}
