/*
 * When its dialog closes, sets all three checked indices back to -1 and redraws, so no row's radio
 * button stays checked, whether the dialog was confirmed or cancelled.
 */
package com.obvovia.bll.Route;

import android.content.DialogInterface;

class SelectionResetDismissListener implements DialogInterface.OnDismissListener{
	final ManageLinesAct activity;

	SelectionResetDismissListener(final ManageLinesAct activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.routeAdapter.checkedDefault = -1;
		activity.routeAdapter.checkedDelete = -1;
		activity.routeAdapter.checkedMemo = -1;
		activity.routeAdapter.notifyDataSetChanged();
	}
}
