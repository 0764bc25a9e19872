/*
 * Handles a tap on a playable (isValid) voice bubble: it either stops the current playback or
 * starts this one. Taps on other records do nothing.
 */
package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.model.ShareRecord;

class ItemClickListener implements View.OnClickListener {
    private final ChatViewHolder holder;
    private final ShareRecord item;
    private final int position;
    final ChatAdapter adapter;

    ItemClickListener(ChatAdapter adapter, ShareRecord item, int position, ChatViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.item.isValid()) {
            // pendingPosition is set before the branch so that ChatAdapter keeps this row's
            // animation running when rows rebind.
            this.adapter.activity.pendingPosition = this.position;
            // Example: a duration of 2750 ms gives seconds 2.0 and tenths 750 / 100 = 7, then 0.7,
            // so the animation runs 2.7.
            int durationMs = this.item.getParsedJson().optInt("duration", 0);
            float seconds = (float) (durationMs / 1000);
            float tenths = (float) (((double) ((durationMs % 1000) / 100)) / 10.0d);
            // When the activity already tracks a player image, this tap stops that animation and
            // any speex player and starts nothing.
            if (this.adapter.activity.playerImage != null) {
                this.adapter.activity.playerImage.stopAnimation();
                if (this.adapter.activity.speexPlayer != null) {
                    this.adapter.activity.speexPlayer.stopPlayer();
                    return;
                }
                return;
            }
            this.adapter.activity.currentMessage = this.item;
            this.holder.playerImage.startProgressAnimation(seconds + tenths);
            this.adapter.activity.playSpeexMessage(this.item.getParsedJson());
            this.adapter.activity.playerImage = this.holder.playerImage;
        }
    }
}
