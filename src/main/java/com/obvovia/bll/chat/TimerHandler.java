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
                int i = this.owner.elapsedTicks / 10;
                int i2 = (this.owner.elapsedTicks % 10);
                int i3 = i / 60;
                int i4 = i % 60;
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
