/*
 * Previews the bitmap held in the static pendingBitmap and offers confirm, cancel and back
 * controls, each with a listener attached in initViews. Because the field is static, other code
 * sets it before this screen opens. initViews shows the bitmap if it is set. The back key and
 * discardAndClose clear it, while closeWithResult finishes and leaves it in place.
 */
package com.obvovia.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;

/**
 * 图片确认界面
 */
public class PictureCheckAct extends Activity{

    // 第一个按钮
    Button confirmButton;

    // 第二个按钮
    Button cancelButton;

    ImageView previewImage;

    /**
     * Static, so its value outlives any one instance and keeps a reference to the bitmap until
     * something sets it back to null.
     */
    public static Bitmap pendingBitmap;


    /**
     * 初始化视图
     */
    public void initViews(){
        TextView back = (TextView)findViewById(R.id.tv_back);
        confirmButton = (Button)findViewById(R.id.btn_confirm_PictureCheck);
        cancelButton = (Button)findViewById(R.id.btn_cancel_PictureCheck);
        previewImage = (ImageView)findViewById(R.id.iv_pictureCheck_Show);

        confirmButton.setOnClickListener(new PictureCheckFirstListener(this));
        cancelButton.setOnClickListener(new PictureCheckSecondListener(this));
        back.setOnClickListener(new PictureCheckCloseListener(this));

        // When nothing was left here, the image view keeps whatever its layout gives it.
        if(pendingBitmap != null){
            previewImage.setImageBitmap(pendingBitmap);
        }
    }

    /**
     * 使动作结束
     */
    public void closeWithResult(){
        // Unlike discardAndClose, this leaves pendingBitmap set when the activity finishes.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.picture_check);
        initViews();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The field is cleared first, and then the default key handling runs.
            pendingBitmap = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void discardAndClose(){
        pendingBitmap = null;
        this.finish();
    }

}
