/*
 * Closes the message dialog and puts the long-pressed message's content into the input box,
 * replacing anything typed.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ResetInputListener implements View.OnClickListener {
    final ChatWindowActivity activity;

    ResetInputListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteDialog.dismiss();
        this.activity.inputEdit.setText(this.activity.currentMessage.getContent());
    }
}
