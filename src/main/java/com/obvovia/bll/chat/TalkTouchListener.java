/*
 * Implements press-and-hold voice recording. A press starts the timer, shows the recording popup
 * and starts the recorder. A release or cancel stops and discards the timer, dismisses the popup
 * and stops recording.
 */
package com.obvovia.bll.chat;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.obvovia.R;

class TalkTouchListener implements View.OnTouchListener {
    final ChatWindowActivity activity;

    TalkTouchListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.talkText.setText(this.activity.getResources().getString(R.string.chat_talk));
                this.activity.talkLayout.setBackgroundDrawable(this.activity.talkDrawableActive);
                // A new recording starts only when no recorder is active. The time label is reset
                // first.
                if (this.activity.speexRecorder == null) {
                    this.activity.recordTimeText.setText("00:00秒");
                    this.activity.recordPopup.showAtLocation(this.activity.rootView, Gravity.CENTER, 0, 0);
                    // A fresh timer thread is needed for each press, because start may be called
                    // only once on a Thread.
                    if (this.activity.chatHelper == null) {
                        this.activity.chatHelper = new RecordTimerThread(this.activity);
                    }
                    this.activity.chatHelper.start();
                    this.activity.startRecord();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activity.talkLayout.setBackgroundDrawable(this.activity.talkDrawableNormal);
                this.activity.chatHelper.stopTimer();
                // The timer has been cancelled and cannot be reused, so the reference is dropped.
                this.activity.chatHelper = null;
                this.activity.talkText.setText(this.activity.getResources().getString(R.string.chat_untalk));
                this.activity.recordPopup.dismiss();
                this.activity.stopRecord();
                break;
        }
        // Returns true to consume the whole gesture, so the matching up or cancel event arrives
        // here.
        return true;
    }
}
