/*
 * Handles the album page's save button. Unless an upload thread is still alive, it requires one to
 * four pictures, compresses each file and starts a multi-file upload, keeping the returned thread
 * on the activity. Zero pictures or too many only show a toast.
 */
package com.obvovia.user;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obvovia.util.BitmapUtil;
import com.obvovia.util.FileSizeFormatter;
import com.minezo.net.FilesApi;

import java.io.File;

/**
 * 说明：创建相册页面的“保存”监听者
 */
class BuildAlbumUploadListener implements View.OnClickListener {
	final BuildAlbumActivity activity;
	
	BuildAlbumUploadListener(BuildAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A second tap while an upload runs is ignored, because the stored thread is still alive.
		if (activity.uploadThread == null || !activity.uploadThread.isAlive()) {
			//获取Description的值
			String description = activity.descriptionInput.getText().toString();
			//判断是否有图片，没有图片的话，就不进行保存，否则显示loading
			if (activity.pictures.size()>0) {
				if (activity.pictures.size()<=4) { //目前最多传4张！
					activity.loadingDialog.show();
					FilesApi fa = new FilesApi();
					File[] pictureFiles = new File[activity.pictures.size()];
					for (int i=0; i<activity.pictures.size(); i++) {
						Uri pictureUri = (Uri)activity.pictures.get(i);
						// The files sent are the compressed results, in the same order as the
						// picture list.
						pictureFiles[i] = BitmapUtil.compressImage(new File(pictureUri.getPath()));
						Log.i("BuildAlbumActivity", "压缩后要上传的文件大小："+FileSizeFormatter.formatFileSize(pictureFiles[i]));
					}
					try {
						// If starting the upload throws, message 6 makes the handler dismiss the
						// dialog and show the failure toast.
						activity.uploadThread = fa.uploadFiles(activity, pictureFiles, "alb", description, null);
					} catch (Exception e) {
						e.printStackTrace();
						activity.handler.sendEmptyMessage(6);
					}
				} else { //图片超过4张，弹出提示框！
					Toast.makeText(activity, "一次最多只能上传4张图片，长按删除超出的图片！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, "您的相册中还没有图片，请添加图片后再上传！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
