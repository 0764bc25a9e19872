/*
 * Counts seconds while recording. run schedules a TimerTickTask to fire every 1000 ms, starting
 * after 1000 ms.
 */
package com.obvovia.bll.chat;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class RecordTimerThread extends Thread {
    private static int defaultDelay = 8000;
    ChatWindowActivity activity;
    private Handler handler = new TimerHandler(this);
    private long period = 1000;
    private Message message = null;
    private TimerTask task = null;
    private Timer timer = new Timer();

    int elapsedTicks = 0;

    public RecordTimerThread(ChatWindowActivity activity) {
        this.activity = activity;
        ensureTask();
    }

    public void ensureTask() {
        if (task == null) {
            task = new TimerTickTask(this);
        }
    }

    /**
     * Nulls both task and timer, so it may be called only once, and this object cannot be
     * scheduled again afterwards.
     */
    public void stopTimer() {
        task.cancel();
        task = null;
        timer.cancel();
        timer.purge();
        timer = null;
    }

    @Override
    public void run() {
        super.run();
        // run returns right after scheduling, and the ticks then run on the Timer's own thread.
        timer.schedule(task, period, period);
    }
}
