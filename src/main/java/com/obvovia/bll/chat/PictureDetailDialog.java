/*
 * Dialog that shows one picture, either decoded from a local file or fetched from a URL through
 * XpathApi. showPicture picks the source, and a file wins over a URL. A URL request uses the URL
 * itself as task id. A File returned at once is shown directly. Otherwise a placeholder stays
 * until onApiCompleted posts the result through the handler to onTaskResult, which loads it only
 * if the task id still equals imageUrl.
 */
package com.obvovia.bll.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;
import com.obvovia.util.BitmapCache;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;

public class PictureDetailDialog extends Dialog implements
        XpathApiTaskListener {
    Context context;
    File imageFile;
    String imageUrl;
    ImageView imageView;
    /**
     * Bound to the looper of the thread that constructs the dialog, so posted results run on that
     * thread.
     */
    Handler handler = new PictureDetailHandler(this);

    /**
     * Calls initViews at once, so imageView exists before the first showPicture or showImage.
     */
    public PictureDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
            String disposition_filename) {
        return null;
    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len,
            int rec, int total) {

    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {

    }

    @Override
    public void onApiConnected(XpathApiTask task) {
    }

    @Override
    public void onApiCompleted(XpathApiTask task, Object response) {
        // Only hands the task and response to the handler; the work happens in onTaskResult on the
        // handler's thread.
        handler.post(new TaskResultRunnable(this, task, response));

    }

    /**
     * A failed download changes nothing, so the view keeps whatever showPicture set.
     */
    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
    }

    public void onTaskResult(XpathApiTask task, Object taskResult) {
        task.getAction();
        String taskId = task.getTaskId();
        if (taskResult instanceof File) {
            File file = (File) taskResult;
            // imageUrl holds the URL from the latest showPicture call, so a result for an earlier
            // URL is dropped. A null imageUrl matches no task.
            if (taskId.equals(imageUrl)) {
                loadFileImage(taskResult);
            }
        }
    }

    /**
     * When the bitmap is narrower than the screen, the view becomes screen width by screenWidth *
     * imgHeight / imgWidth. For example, a 1080x1920 screen and a 540x720 image give h =
     * 1080*720/540 = 1440. This is integer division, and an image width of 0 throws
     * ArithmeticException. context must be an Activity.
     */
    private void loadFileImage(Object taskResult) {
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(((File) taskResult).getAbsolutePath(),context,((File) taskResult).getAbsolutePath());
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // An image at least as wide as the screen keeps the view's current layout params, which
        // may still be those set for an earlier, narrower image.
        if (imgWidth < screenWidth) {
            int h = screenWidth * imgHeight / imgWidth;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth, h);
            imageView.setLayoutParams(params);
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Runs from the constructor, before onCreate. Any context that is not an Activity makes the
     * cast throw ClassCastException.
     */
    public void initViews() {
        setContentView(R.layout.chat_show_detail_picture_dialog);

        Activity activity = (Activity) context;
        this.setCanceledOnTouchOutside(true);
        imageView = (ImageView) findViewById(R.id.iv_photo_ShowDetialPictureDialog);
    }

    /**
     * Displays the file without loadFileImage's width scaling and without calling show(). The
     * absolute path is passed for both path arguments.
     */
    public void showImage(File file) {

        Bitmap bm  = BitmapCache.getInstance().getBitmap(file.getAbsolutePath(),context,file.getAbsolutePath());
        imageView.setImageBitmap(bm);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Stores the file and URL first, so onTaskResult can match results that arrive later.
     */
    public void showPicture(File file, String url) {
        this.imageFile = file;
        this.imageUrl = url;
        if (file != null) {
            Bitmap bm  = BitmapCache.getInstance().getBitmap(file.getAbsolutePath(),context,file.getAbsolutePath());
            imageView.setImageBitmap(bm);
        } else if (!TextUtils.isEmpty(url)) {
            XpathApi xpathApi = XpathApi.getInstance();
            try {
                // The URL is also passed as the task id, which onTaskResult compares against
                // imageUrl.
                Object object = xpathApi.apiGetAndCacheFile(url, this, url);
                if (object instanceof File) {
                    loadFileImage(object);
                } else {
                    // For a non-File result a placeholder is shown, and a later File with a
                    // matching task id replaces it.
                    imageView.setImageResource(R.drawable.ic_nopic);
                }
            } catch (Exception e) {
                // The exception is only printed, and the dialog is still shown below.
                e.printStackTrace();
            }
        }
        // Runs on every path, including when the file is null and the URL empty; the view then
        // keeps its previous image.
        show();
    }

    /**
     * touch 到dialog.dismiss
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }
}
