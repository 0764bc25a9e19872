/*
 * Handles upload outcome messages for SendPictureActivity on the handler's thread. Any what value
 * other than the two checked does nothing.
 */
package com.obvovia.bll.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class SendPictureHandler
        extends Handler {

    SendPictureHandler(SendPictureActivity sendPictureActivity) {
        activity = sendPictureActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        // what 5 closes the progress dialog and returns uploadedUrl under "url" with result code
        // 110. It then finishes the activity.
        if (message.what == 5) {
            activity.progressDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("url", activity.uploadedUrl);
            Log.i("SendPictureActivity", (new StringBuilder("--------")).append(activity.uploadedUrl).toString());
            activity.setResult(110, intent);
            activity.finish();
        }
        // what 1 closes the progress dialog and shows a short toast, leaving the activity open.
        if (message.what == 1) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "\u53D1\u9001\u5931\u8D25\uFF01", Toast.LENGTH_SHORT).show();
        }
    }

    final SendPictureActivity activity;
}
