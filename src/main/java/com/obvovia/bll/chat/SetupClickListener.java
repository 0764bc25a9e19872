/*
 * Opens the chat setup screen for a result with request code 5, passing the activity's
 * sessionPosition as the session_position extra.
 */
package com.obvovia.bll.chat;

import android.content.Intent;
import android.view.View;

class SetupClickListener implements View.OnClickListener {
    final ChatWindowActivity activity;

    SetupClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ChatSetupActivity.class);
        intent.putExtra("session_position", this.activity.sessionPosition);
        this.activity.startActivityForResult(intent, 5);
    }
}
