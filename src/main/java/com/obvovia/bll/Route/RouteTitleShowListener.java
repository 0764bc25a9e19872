/*
 * Sets the title view to currentRoute's title every time its dialog appears, so currentRoute must
 * be set before the dialog is shown.
 */
package com.obvovia.bll.Route;

import android.content.DialogInterface;
import android.widget.TextView;

class RouteTitleShowListener implements DialogInterface.OnShowListener {
    private final TextView titleView;
    final ManageLinesAct activity;

    RouteTitleShowListener(final ManageLinesAct activity, final TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        titleView.setText(activity.currentRoute.getTitle());
    }
}
