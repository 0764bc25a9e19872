/*
 * Applies the album screen's view changes on the looper of the thread that created the activity,
 * choosing each change by message code; the activity's API callbacks send codes 9, 22, 19, 8 and
 * 16.
 */
package com.obvovia.bll.set;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obvovia.util.BitmapUtil;

class AlbumHandler extends Handler {
	final PersonalAlbumAct owner;

	AlbumHandler(PersonalAlbumAct owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 22 is sent when the listing has no files.
		if (msg.what == 22) {
			owner.notiText.setVisibility(View.VISIBLE);
			owner.albumList.setVisibility(View.GONE);
		}

		if (msg.what == 9) {
			// A reload after the first group was built replaces the empty-album note.
			owner.notiText.setVisibility(View.GONE);
			owner.albumList.setVisibility(View.VISIBLE);
			owner.coverProgress.setVisibility(View.GONE);
			owner.headerProgressIcon.setVisibility(View.VISIBLE);
			owner.albumAdapter.notifyDataSetChanged();
		}

		// Code 19 marks a failed or unparsable listing; the adapter is still redrawn, so any
		// groups already built stay on screen.
		if (msg.what == 19) {
			owner.coverProgress.setVisibility(View.GONE);
			owner.headerProgressIcon.setVisibility(View.VISIBLE);
			owner.albumAdapter.notifyDataSetChanged();
			Toast.makeText(owner.context, "获取照片失败", Toast.LENGTH_LONG).show();
		}

		if (msg.what == 8) {
			owner.albumAdapter.notifyDataSetChanged();
		}

		if (msg.what == 1) {
			owner.coverProgress.setVisibility(View.GONE);
			owner.headerProgressIcon.setVisibility(View.VISIBLE);
			Toast.makeText(owner.context, "请求失败!", Toast.LENGTH_SHORT).show();
		}

		// The activity sets the cover uri just before it sends code 16.
		if (msg.what == 16) {
			final Bitmap coverShow = BitmapUtil.decodeSampledBitmap(owner.userInfo.getCoverUri().getPath(), 320, 320);
			owner.coverView.setImageBitmap(coverShow);

		}

	}
}
