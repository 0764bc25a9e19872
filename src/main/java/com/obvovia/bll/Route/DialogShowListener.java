/*
 * When the dialog is shown, fills the given text view with the title of the activity's
 * currentRoute, reading it at show time rather than at construction.
 */
package com.obvovia.bll.Route;

import android.content.DialogInterface;
import android.widget.TextView;

class DialogShowListener implements DialogInterface.OnShowListener {
    final ManageLinesAct act;
    private final TextView view;

    DialogShowListener(ManageLinesAct act, TextView view) {

        this.act = act;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        view.setText(act.currentRoute.getTitle());
    }
}
