package com.obvovia.bll.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatWindowRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered by ChatWindowActivity; a host that hands over the window's base context instead
        // of the window itself reaches the window through its instance.
        if (intent != null) {
            ChatWindowActivity win = context instanceof ChatWindowActivity ? (ChatWindowActivity) context : ChatWindowActivity.instance;
            win.reloadMessages();
        }
    }

}
