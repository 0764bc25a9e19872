/*
 * Feeds the album-creation grid. Each picked picture URI becomes a fixed-size, centre-cropped
 * thumbnail decoded from its file path, and a trailing add cell follows unless exactly four are
 * picked. The add cell's listeners swap its pressed and normal layouts and ask the activity for a
 * new picture.
 */
package com.obvovia.user;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;
import com.obvovia.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 说明：创建相册数据提供者
 */
public class BuildAlbumGridAdapter extends BaseAdapter {
	final BuildAlbumActivity activity;
	Context context;
	ArrayList items;
	
	/**
	 * 构造函数
	 * @param buildAlbumActivity 创建相册页面
	 * @param context 上下文
	 * @param items 图像列表
	 */
	public BuildAlbumGridAdapter(BuildAlbumActivity buildAlbumActivity, Context context, ArrayList items) {
		this.activity = buildAlbumActivity;
		this.context = context;
		this.items = items;
	}

	//items大小为4则直接返回items的size，否则多出一个添加图片的位置
	@Override
	public int getCount() {
		// For example, 3 pictures give 4 cells with the last an add cell, 4 give 4 cells with
		// none, and 5 give 6 cells.
		return items.size()==4 ? items.size() : items.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no data item, so it maps to null.
		return position < items.size() ? items.get(position) : null;
	}

	//直接返回位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	//一个视图两种状态，for展示
	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the add cell at index items.size(). The two types keep a recycled picture
		// view from being handed to the add cell, and the reverse.
		return position == items.size() ? 1 : 0;
	}

	//两种类型
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * 方法描述: 返回展示的view，图片或添加图片的加号
	 * @param position 图片的位置
	 * @param convertView 可复用的view
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 取出其中一种布局
		if (getItemViewType(position) == 0) {
			ImageView imageView;
            //复用convertView
			if (convertView == null) {
				// The tag holds the ImageView itself rather than a holder object.
				convertView = activity.inflater.inflate(R.layout.build_album_lv_item, null);
				imageView = (ImageView)convertView.findViewById(R.id.iv_build_album_lv_item);
				convertView.setTag(imageView); //tag存入
			} else {
				imageView = (ImageView)convertView.getTag();
			}
			
			//获取缩略图的尺寸
			int pictureItemWidth = (int) activity.getResources().getDimension(R.dimen.image_thumbnail_size);
			//不管有图还是没图都统一给个图片的大小
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pictureItemWidth, pictureItemWidth);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Uri uri = (Uri)items.get(position);
			Log.i("hello", "uri.getPath():" + uri.getPath());
			// Reads the picture by the URI's path with a requested size of 100 by 100.
			imageView.setImageBitmap(BitmapUtil.decodeSampledBitmap(uri.getPath(), 100, 100));
		} else { //不止一种布局的话，另一种就是加号，for添加图片
			// Listeners are attached only when the add cell is first inflated; a recycled add cell
			// keeps them.
			if (convertView == null) {
				convertView = activity.inflater.inflate(R.layout.resource_gvitem_upload_land_picture_last, null);			
				LinearLayout normalLayout = (LinearLayout)convertView.findViewById(R.id.add_pic); //获取默认图片
				LinearLayout pressedLayout=(LinearLayout)convertView.findViewById(R.id.add_pic1); //获取按下状态的图片
				convertView.setOnTouchListener(new BuildAlbumTouchListener(this, normalLayout, pressedLayout));
				convertView.setOnClickListener(new BuildAlbumPictureClickListener(this));
			}
		}
		
		return convertView;
	}
}
