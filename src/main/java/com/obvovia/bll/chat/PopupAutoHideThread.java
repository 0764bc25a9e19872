package com.obvovia.bll.chat;

/**
 * Hides the "recording too short" popup after a short while: it waits, then asks the activity to
 * send code 111, which ChatWindowHandler answers by dismissing timePopup.
 */
class PopupAutoHideThread extends Thread {
    private static final long DELAY = 1500;
    final ChatWindowActivity activity;

    PopupAutoHideThread(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.sendRecordEvent();
    }
}
