/*
 * On click, asks ChatWindowActivity to show its photo dialog; the clicked view is not used.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ChatWindowHeaderClickListener implements android.view.View.OnClickListener {
    final ChatWindowActivity    activity;

    ChatWindowHeaderClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPhotoDialog();
    }
}
