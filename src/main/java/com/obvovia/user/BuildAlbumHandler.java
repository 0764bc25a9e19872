/*
 * Closes out the album upload: code 5 dismisses the loading dialog and finishes the page, and code
 * 6 dismisses it and shows a retry toast.
 */
package com.obvovia.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 说明：创建相册消息处理者
 */
class BuildAlbumHandler extends Handler {
	final BuildAlbumActivity activity;
	
	BuildAlbumHandler(BuildAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        if(msg.what == 5){
			activity.loadingDialog.dismiss();
            activity.finish();
        }
        if(msg.what == 6){
			activity.loadingDialog.dismiss();
            Toast.makeText(activity,"图片上传失败，请稍后重试！",Toast.LENGTH_SHORT).show();
        }
	}
}
