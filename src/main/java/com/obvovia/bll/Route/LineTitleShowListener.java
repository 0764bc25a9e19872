/*
 * On each show, copies currentRoute's title into the dialog's title view, so currentRoute must be
 * set before the dialog is shown.
 */
package com.obvovia.bll.Route;

import android.content.DialogInterface;
import android.widget.TextView;

class LineTitleShowListener implements DialogInterface.OnShowListener {
    private final TextView titleView;
    final ManageLinesAct activity;

    LineTitleShowListener(final ManageLinesAct activity, final TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        titleView.setText(activity.currentRoute.getTitle());
    }
}
