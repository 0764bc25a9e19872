/*
 * Opens the picture viewer for a tapped image, passing no local file and the URL stored as the
 * view's tag.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * 显示图片
 */
class ImageTagClickListener implements View.OnClickListener {

	final PostsHomeAdapter owner;
	
	ImageTagClickListener(PostsHomeAdapter owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		ImageView image = (ImageView)v;
		// The tag must hold a String URL, or this cast throws.
		String imgUrl = (String) image.getTag();
		owner.chatSender.showPicture((File) null, imgUrl);
	}
}
