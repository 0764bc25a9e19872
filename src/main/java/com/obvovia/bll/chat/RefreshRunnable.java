/*
 * Redraws the chat list from the current data, then asks the activity to download any missing
 * files.
 */
package com.obvovia.bll.chat;

class RefreshRunnable implements Runnable {
    final ChatWindowActivity activity;

    RefreshRunnable(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.chatAdapter.notifyDataSetChanged();
        this.activity.downloadMissingFiles();
    }
}
