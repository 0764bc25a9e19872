/*
 * Dismisses the activity's cantDeleteDialog on any click, reading that field at click time, so it
 * must be set by then.
 */
package com.obvovia.bll.Route;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ManageLinesAct act;

    DismissClickListener(ManageLinesAct act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.cantDeleteDialog.dismiss();
    }
}
