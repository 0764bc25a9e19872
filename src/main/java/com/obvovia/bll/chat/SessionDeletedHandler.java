/*
 * Shows the same short toast on ChatSetupActivity for every message it receives, whatever the
 * message's what value or contents.
 */
package com.obvovia.bll.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SessionDeletedHandler
        extends Handler {

    SessionDeletedHandler(ChatSetupActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        Toast.makeText(activity, "\u4F1A\u8BDD\u5220\u9664\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
    }

    final ChatSetupActivity activity;
}
