/*
 * Finishes the ChoiceOriginalAct it was built with when the attached view is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ChoiceOriginalCloseListener implements View.OnClickListener {
    final ChoiceOriginalAct activity;

    ChoiceOriginalCloseListener(ChoiceOriginalAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
