/*
 * On each Timer tick, adds one to the owner's elapsedTicks and passes the new count to
 * setRecordSeconds, on the Timer's thread.
 */
package com.obvovia.bll.chat;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {
    final RecordTimerThread owner;

    TimerTickTask(RecordTimerThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.elapsedTicks += 1;
        this.owner.activity.setRecordSeconds(this.owner.elapsedTicks);
    }
}
