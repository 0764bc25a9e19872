/*
 * Per-cell holder kept in a grid cell's tag, so a recycled cell reuses its image view without
 * another lookup.
 */
package com.obvovia.user;

import android.widget.ImageView;

/**
 * 说明：相册照片展示者
 */
public class GalleryViewHolder {
	final AlbumGridAdapter gallery;
	//缩略图
	ImageView imageView;
	
	/**
	 * 构造函数
	 * @param galleryAdapter
	 */
	public GalleryViewHolder(AlbumGridAdapter galleryAdapter) {
		this.gallery = galleryAdapter;
	}
}
