/*
 * Supplies the festival album's thumbnail strip, one cell per photo in the activity's list, sized
 * from the activity's column width and thumbnail height. getItem and getItemId return fixed
 * values, so callers must work by position.
 */
package com.obvovia.user;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvovia.R;
import com.obvovia.model.PhotoInfo;

/**
 * 说明：节日相册页面 thumbnail数据提供者
 */
class FestivalThumbnailAdapter extends BaseAdapter{
	final FestivalAlbumActivity activity;
	
	FestivalThumbnailAdapter(FestivalAlbumActivity activity) {
		this.activity = activity;
	}

	//列表中item的数量为图片的数量
	@Override
	public int getCount() {
		return activity.photos.size();
	}

	//直接返回null
	@Override
	public Object getItem(int position) {
		return null;
	}

	//直接返回0
	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The size is set only on first inflation; a recycled cell keeps whatever size it was
		// given then.
		if (convertView == null) { //加载缩略图布局并设置宽高
			convertView = View.inflate(activity, R.layout.user_festival_album_item, null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(activity.columnWidth, activity.thumbHeight);
			convertView.setLayoutParams(layoutParams);
		}
		// 设置每张缩略图的外边距
		if (position>= 1) {
			convertView.setPadding(0, 2, 2, 2);
		} else {
			convertView.setPadding(2, 2, 2, 2);
		}
		PhotoInfo item = (PhotoInfo) activity.photos.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_festivalAlbumThumbnail);
		//设置缩略图像
		if (item.getThumbnailFile() != null) {
			iv.setImageURI(Uri.fromFile(item.getThumbnailFile()));
		} else {
			// Cleared so that a recycled cell does not keep showing an earlier photo.
			iv.setImageDrawable(null);
		}
		return convertView;
	}
	
}
