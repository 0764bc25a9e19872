/*
 * Click handler that shows the adapter's comment dialog and then asks the files API to set a like
 * on the photo at the bound position, passing the adapter. An exception from that request is
 * printed and the dialog is left showing.
 */
package com.obvovia.user;

import android.view.View;

import java.util.ArrayList;

import com.obvovia.model.PhotoInfo;
import com.minezo.net.FilesApi;

/**
 * 说明：点赞按钮监听者
 */
class ShowUploadListener implements View.OnClickListener {
	final AlbumAdapter adapter;
	private final ArrayList photos;
	private final int position;
	
	ShowUploadListener(AlbumAdapter albumAdapter, ArrayList photos,
			int position) {
		this.adapter = albumAdapter;
		this.photos = photos;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.commentDialog.show();
		FilesApi filesApi=new FilesApi();
		try {
			filesApi.setLike(adapter, ((PhotoInfo)photos.get(position)).getPhotoId(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
