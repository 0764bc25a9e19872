/*
 * Shows the image in the static pictureFile as a preview and handles the upload of that file.
 * Upload results come through onApiCompleted or onApiFailed, which turn them into handler message
 * codes: 5 on success, once uploadedUrl is set, and 1 on any failure. onDestroy interrupts the
 * upload thread if it is still running.
 */
package com.obvovia.bll.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.obvovia.R;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class SendPictureActivity extends Activity implements XpathApiTaskListener {

    /**
     * Static, so it must be assigned before this activity's onCreate, which loads it into
     * pictureView.
     */
    public static File pictureFile;

    Button backButton;
    Button sendButton;
    ImageView pictureView;

    /**
     * This class only reads this field, in onDestroy, so whatever starts the upload has to store
     * its thread here for the interrupt to reach it.
     */
    Thread uploadThread;
    LoadingDialog progressDialog;
    /**
     * Set from result.url just before the what=5 message is posted, so the handler can read it
     * when that message arrives.
     */
    String uploadedUrl;

    /**
     * Receives code 5 or 1 from the API callbacks.
     */
    Handler handler = new SendPictureHandler(this);

    /**
     * On a successful upload, stores the returned url and posts what=5 to handler. An unsuccessful
     * or malformed response posts what=1.
     */
    @Override
    public void onApiCompleted(XpathApiTask task, Object result) {
        String action = task.getAction();
        // Replies for any other action are ignored.
        if (action.equals("api.files.upload")) {
            // A null result posts nothing, so the handler never hears about this upload.
            if (result != null) {
                Log.i("SendPictureActivity", result.toString());
                JSONObject retInfo = (JSONObject) result;

                try {
                    Boolean succeeded = retInfo.getBoolean("succeeded");
                    if (succeeded) {
                        uploadedUrl = retInfo.getJSONObject("result").getString("url");
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void onApiConnected(XpathApiTask task) {
    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
            int len, int rec, int total) {
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename,
            int sent, int total) {
    }

    /**
     * A failed request gets the same code 1 as an unsuccessful or malformed response.
     */
    @Override
    public void onApiFailed(XpathApiTask task, Exception exception) {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
            String disposition_filename) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_picture);

        progressDialog = LoadingDialogFactory.createLoadingDialog(this,
                "正在发送...");

        backButton = (Button) findViewById(R.id.btn_send_picture_back);
        pictureView = (ImageView) findViewById(R.id.iv_send_picture);
        sendButton = (Button) findViewById(R.id.btn_send_picture);
        pictureView.setImageURI(Uri.fromFile(pictureFile));
        backButton.setOnClickListener(new SendPictureCloseListener(this));
        sendButton.setOnClickListener(new SendPictureClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Interrupting only signals the upload thread. The null check covers the case where no
        // upload was ever started.
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.interrupt();
        }
        super.onDestroy();
    }

}
