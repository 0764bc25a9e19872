/*
 * Removes the footer from the list, then posts a runnable that appends the nearby lines to the
 * shown list.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ShowMoreClickListener implements View.OnClickListener {
	final BusLinesAdapter owner;

	ShowMoreClickListener(BusLinesAdapter busLinesAdapter) {
		owner = busLinesAdapter;
	}

	@Override
	public void onClick(View v) {
		// With the footer gone, showFooter may add it again on a later short batch.
		owner.listView.removeFooterView(owner.footerView);
		owner.handler.post(new ShowMoreRunnable(this));
	}
}
