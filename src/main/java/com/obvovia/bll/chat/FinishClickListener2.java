/*
 * Closes the chat window by finishing the activity when the view is clicked.
 */
package com.obvovia.bll.chat;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final ChatWindowActivity activity;

    FinishClickListener2(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
