/*
 * Handles messages for a RecordTimerThread. A message with what equal to 1 adds one to the owner's
 * elapsedTicks and logs the count. Every message is then passed on to the base Handler.
 */
package com.obvovia.bll.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimerHandler extends Handler {
    final RecordTimerThread owner;

    TimerHandler(RecordTimerThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.owner.elapsedTicks += 1;
                try {
                    Log.i("111", this.owner.elapsedTicks + "--------------");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        super.handleMessage(message);
    }
}
