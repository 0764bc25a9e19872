/*
 * Close button of SendPictureActivity. It finishes the activity without setting a result here,
 * unlike SendPictureHandler's success path, which returns the uploaded URL.
 */
package com.obvovia.bll.chat;

import android.content.Intent;
import android.view.View;

class SendPictureCloseListener
        implements android.view.View.OnClickListener {

    SendPictureCloseListener(SendPictureActivity sendPictureActivity) {
        activity = sendPictureActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", "U know U love me");
        activity.finish();

    }

    final SendPictureActivity activity;
}
