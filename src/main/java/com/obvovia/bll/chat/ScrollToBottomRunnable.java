/*
 * Selects the list's last row (count minus one) so the newest message scrolls into view.
 */
package com.obvovia.bll.chat;

class ScrollToBottomRunnable implements Runnable {
    final ChatWindowActivity activity;

    ScrollToBottomRunnable(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.chatListView.setSelection(this.activity.chatListView.getCount() - 1);
    }
}
