/*
 * Binds a list of CommentItem objects to list rows, one row per comment, showing the commenter's
 * avatar and the comment text. Rows are recycled through convertView, so each call sets every
 * field again. Tapping the avatar passes the adapter and that row's comment to
 * ShowAccountClickListener. The list is held by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.obvovia.bll.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.CommentItem;

import java.util.ArrayList;

/**
 * 评论的适配器
 */
public class CommentDetailAdapter extends BaseAdapter {

	Context       context;
	/**
	 * Raw list shared with the caller; each element is cast to CommentItem in getView, so any
	 * other type here throws ClassCastException.
	 */
	ArrayList     items;
	int           layoutResId;
	LayoutInflater inflater;

	
	public CommentDetailAdapter(Context _context,ArrayList _items,int _layoutRes){
		context = _context;
		items = _items;
		layoutResId = _layoutRes;
		inflater = LayoutInflater.from(_context);
	}
	
	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public Object getItem(int index){
		return items.get(index);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a comment's id changes when items are inserted in
		// front of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		// A row is inflated only when there is none to recycle; a reused row already holds the
		// same layout.
		if(convertView ==null){
			convertView=inflater.inflate(R.layout.comment_detail_item, null);
			LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.commet_layout);
		}
		// 头像
		ImageView photo = (ImageView)convertView.findViewById(R.id.iv_comment_detail_item_portrait);
		// 评论内容
		TextView content =  (TextView)convertView.findViewById(R.id.tv_comment_detail_item_content);
		
		final CommentItem comment = (CommentItem) items.get(position);
		// 获取用户相关信息
		if(comment.getAvatar() !=null ) {
			photo.setImageBitmap(comment.getAvatar());
		} else {
			photo.setImageResource(R.drawable.ic_default_male);
		}
		content.setText(comment.getText());
		photo.setOnClickListener(new ShowAccountClickListener(this, comment));

		return convertView;
	}

}
