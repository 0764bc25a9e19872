/*
 * A long press on a grid cell removes that picture from the activity's list and refreshes the grid
 * adapter.
 */
package com.obvovia.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 说明：创建相册页面的图片长按事件监听者
 */
class BuildAlbumLongClickListener implements AdapterView.OnItemLongClickListener {
	final BuildAlbumActivity activity;
	
	BuildAlbumLongClickListener(BuildAlbumActivity activity) {
		this.activity = activity;
	}

	//长按图片后，图片可被删除
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The add cell's index equals pictures.size(), so it is skipped. Returning true consumes
		// the long press in every case.
		if (position < activity.pictures.size()) {
			// 长按删除多余的图片，或图片不足4张时长按除占位照片外的图片
			activity.pictures.remove(position);
			//更新pictureAdapter
			activity.pictureAdapter.notifyDataSetChanged();
			Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
