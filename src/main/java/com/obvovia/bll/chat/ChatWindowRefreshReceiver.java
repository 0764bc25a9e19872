package com.obvovia.bll.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatWindowRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver must be registered with a ChatWindowActivity context, or the cast throws.
        if (intent != null) {
            ChatWindowActivity win = (ChatWindowActivity) context;
            win.reloadMessages();
        }
    }

}
