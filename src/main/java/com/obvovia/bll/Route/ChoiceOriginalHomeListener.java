/*
 * On click, starts FirstPageAct from ChoiceOriginalAct with an explicit Intent. The calling
 * activity is not finished here.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class ChoiceOriginalHomeListener implements View.OnClickListener {
    final ChoiceOriginalAct activity;

    ChoiceOriginalHomeListener(ChoiceOriginalAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, FirstPageAct.class));
    }
}
