package com.obvovia.user;

import android.app.AlertDialog;
import android.view.View;

class AlbumItemDeleteClickListener implements View.OnClickListener {
	private final int position;
	final AlbumAdapter adapter;

	AlbumItemDeleteClickListener(AlbumAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("删除");
		// setCancelable(false) keeps the back key from closing the dialog, so one of the two
		// buttons must be chosen.
		builder.setMessage("你确定删除此组图片吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new AlbumDeleteConfirmListener(this, position))
				.setNegativeButton("取消", new AlbumDeleteCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
