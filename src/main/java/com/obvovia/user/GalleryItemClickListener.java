/*
 * Opens the large-picture viewer for a tapped album thumbnail, passing the owning adapter's items
 * and this grid's photo list, with the bound position used for both indexes.
 */
package com.obvovia.user;

import android.view.View;

/**
 * 说明：每个相册图片点击的事件监听者
 */
class GalleryItemClickListener implements View.OnClickListener {
	final AlbumGridAdapter gallery;
	private final int position;
	
	GalleryItemClickListener(AlbumGridAdapter galleryAdapter, int position) {
		this.gallery = galleryAdapter;
		this.position = position;
	}

    //调用showPictureViewer方法，负责显示大图
	@Override
	public void onClick(View v) {
		gallery.adapter.showPictureViewer(gallery.adapter.items, position, gallery.photos, position);
	}
}
