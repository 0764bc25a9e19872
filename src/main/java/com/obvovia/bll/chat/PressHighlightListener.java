/*
 * Shows the pictureShadow overlay while a finger is down on a picture and hides it on release.
 */
package com.obvovia.bll.chat;

import android.view.MotionEvent;
import android.view.View;

class PressHighlightListener implements View.OnTouchListener {
    private final ChatViewHolder holder;
    final ChatAdapter adapter;

    PressHighlightListener(ChatAdapter adapter, ChatViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.holder.pictureShadow.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                this.holder.pictureShadow.setVisibility(View.GONE);
                break;
            // Cancel also hides the overlay, since a gesture taken over by the list never delivers
            // an up event.
            case MotionEvent.ACTION_CANCEL:
                this.holder.pictureShadow.setVisibility(View.GONE);
                break;
        }
        // Returns false so the picture's click and long-click listeners still get the events.
        return false;
    }
}
