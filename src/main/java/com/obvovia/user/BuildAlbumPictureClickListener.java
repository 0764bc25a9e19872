/*
 * A click on the grid's add cell goes through the adapter to its activity's getPicture, passing
 * along the clicked view.
 */
package com.obvovia.user;

import android.view.View;

/**
 * 说明：相册创建中，添加图片的调用点击事件监听者
 */
class BuildAlbumPictureClickListener implements View.OnClickListener {
	final BuildAlbumGridAdapter adapter;
	
    /**
     * 构造函数
     */
	BuildAlbumPictureClickListener(BuildAlbumGridAdapter buildAlbumGridAdapter) {
		this.adapter = buildAlbumGridAdapter;
	}

    //调用方法getPicture
	@Override
	public void onClick(View v) {
		adapter.activity.getPicture(v);
	}
}
