/*
 * A click closes the about dialog that this listener was built with.
 */
package com.obvovia.bll.set;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final AboutDialog dialog;

	DismissClickListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
