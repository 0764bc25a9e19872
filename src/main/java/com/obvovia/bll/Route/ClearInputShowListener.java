/*
 * Each time its dialog appears, fills the title view with the activity's currentRoute title and
 * empties the input field.
 */
package com.obvovia.bll.Route;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class ClearInputShowListener implements DialogInterface.OnShowListener {
    private final TextView titleView;
    private final EditText inputView;
    final ManageLinesAct activity;

    ClearInputShowListener(final ManageLinesAct activity, final TextView titleView, final EditText inputView) {
        this.activity = activity;
        this.titleView = titleView;
        this.inputView = inputView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.titleView.setText(activity.currentRoute.getTitle());
        // Clearing on show means text from an earlier, cancelled input does not reappear.
        this.inputView.setText("");
    }
}
