package com.obvovia.bll.chat;

import android.view.View;

import com.minezo.net.FilesApi;

class SendPictureClickListener
        implements android.view.View.OnClickListener {

    SendPictureClickListener(SendPictureActivity sendPictureActivity) {
        activity = sendPictureActivity;
    }

    /**
     * An exception from upload is only printed, and the progress dialog is then not shown, since
     * no upload started.
     */
    public void onClick(View view) {
        FilesApi filesApi = new FilesApi();
        try {
            activity.uploadThread = filesApi.upload(activity, SendPictureActivity.pictureFile, "imatt", null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        activity.progressDialog.show();
    }

    final SendPictureActivity activity;

}
