/*
 * Supplies the thumbnail cells of one album grid from a list of PhotoInfo objects, sizing each
 * image from a shared thumbnail size. Each cell shows the photo's URI and a like row filled from
 * the caption. Its click and touch listeners reach back through this adapter to the owning
 * AlbumAdapter for the large-picture viewer and to the cell's press shadow.
 */
package com.obvovia.user;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.PhotoInfo;

import java.util.ArrayList;

/**
 * 说明：相册图片陈列数据提供者
 */
public class AlbumGridAdapter extends BaseAdapter {
	/**
	 * The owning album adapter: its context inflates the cells, and its viewer is what a thumbnail
	 * tap opens.
	 */
	final AlbumAdapter adapter;
	//照片列表
	ArrayList photos;
	//大小
	int thumbnailSize;
	
	/**
	 * 构造方法
	 * @param albumAdapter
	 * @param items
	 * @param thumbnailSize
	 */
	public AlbumGridAdapter(AlbumAdapter albumAdapter, ArrayList items,
			int thumbnailSize) {
		this.adapter = albumAdapter;
		this.photos = items;
		this.thumbnailSize = thumbnailSize;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 每个item的加载
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		// An inflated cell keeps its holder in the tag, so a recycled cell skips the image view
		// lookup.
		if (convertView == null) {
			holder = new GalleryViewHolder(this);
			//从布局gallery_item开始加载convertView
			convertView = RelativeLayout.inflate(adapter.context, R.layout.gallery_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_gallery_item);
			convertView.setTag(holder);
		} else {
			//直接从convertView的tag中取出holder
			holder = (GalleryViewHolder)convertView.getTag();
		}
		//点击相应的动态照片后，出现的阴影
		ImageView shadow = (ImageView) convertView.findViewById(R.id.shadow);
		//下方喜欢频数
		TextView scanTime=(TextView)convertView.findViewById(R.id.scanNum);
		LinearLayout likeLayout = (LinearLayout) convertView.findViewById(R.id.like_layout);
		
		//取得照片对象
		PhotoInfo photoInfo = (PhotoInfo)photos.get(position);
		// The caption text is shown as the count; a null caption or "0" hides the whole like row
		// instead.
		if(photoInfo.getCaption()!=null&&!photoInfo.getCaption().equalsIgnoreCase("0")){
			//喜欢频数
			scanTime.setText(photoInfo.getCaption());
			likeLayout.setVisibility(View.VISIBLE);
		}else{
			//喜欢频数为空或为0时隐藏
			likeLayout.setVisibility(View.GONE);
		}
		//只负责显示，大图操作交给adapter类
		//取得当前photo的缩略图
		Uri thumbnailUri = photoInfo.getUri();
		//相册照片的宽度设为大小的3/4，高度设为大小的3/8。
		ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
		// Multiplication runs before the integer division, so a thumbnailSize of 200 gives a width
		// of 150 and a height of 75. The shadow gets the same params object, so it always matches
		// the image.
		layoutParams.width = thumbnailSize * 3/4;
		layoutParams.height = thumbnailSize * 3/8;
		holder.imageView.setLayoutParams(layoutParams);
		shadow.setLayoutParams(layoutParams);
		//设置缩略图
		holder.imageView.setImageURI(thumbnailUri);
		//设置照片点击事件的监听类
		holder.imageView.setOnClickListener(new GalleryItemClickListener(this, position));
		//设置照片触碰/放开时的监听类
		holder.imageView.setOnTouchListener(new GalleryItemTouchListener(this, shadow));
		
		return convertView;
	}
}
