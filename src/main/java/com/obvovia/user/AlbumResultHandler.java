package com.obvovia.user;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obvovia.util.BitmapUtil;

class AlbumResultHandler extends Handler {
	final AlbumActivity activity;

	AlbumResultHandler(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 9) {
			activity.albumList.removeHeaderView(activity.dialogLayout);
			activity.coverProgress.setVisibility(View.GONE);
			activity.coverLoadingIcon.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
		}
		if (msg.what == 19) {
			activity.albumList.removeHeaderView(activity.dialogLayout);
			activity.coverProgress.setVisibility(View.GONE);
			activity.coverLoadingIcon.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
			Toast.makeText(activity, "获取照片失败", Toast.LENGTH_LONG).show();
		}
		if (msg.what == 8) {
			activity.adapter.notifyDataSetChanged();
		}
		if (msg.what == 1) {
			activity.albumList.removeHeaderView(activity.dialogLayout);
			activity.coverProgress.setVisibility(View.GONE);
			activity.coverLoadingIcon.setVisibility(View.VISIBLE);
			Toast.makeText(activity, "请求失败!", Toast.LENGTH_SHORT).show();
		}
		if (msg.what == 16) {
			// The cover file is decoded down-sampled toward 320 by 320 rather than at full size.
			Bitmap bitmap = BitmapUtil.decodeSampledBitmap(activity.owner.getCoverUri().getPath(), 320, 320);
			activity.coverImage.setImageBitmap(bitmap);
		}
	}
}
