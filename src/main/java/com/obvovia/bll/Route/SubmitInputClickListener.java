/*
 * Passes the input EditText to saveMemo, then dismisses memoDialog, so saveMemo reads the text
 * before ClearInputShowListener empties the field on the next show.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.EditText;

class SubmitInputClickListener implements View.OnClickListener {
    private final EditText inputView;
    final ManageLinesAct activity;

    SubmitInputClickListener(final ManageLinesAct activity, final EditText inputView) {
        this.activity = activity;
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        activity.saveMemo(inputView);
        activity.memoDialog.dismiss();
    }
}
