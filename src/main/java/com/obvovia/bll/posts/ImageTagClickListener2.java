/*
 * On click, takes the path string stored as the clicked ImageView's tag and passes it, with a null
 * file, to the post detail activity's picture dialog.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

class ImageTagClickListener2 implements View.OnClickListener
{
	final PostWeiboInfoActivity host;

	ImageTagClickListener2(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onClick(final View v)
	{
		final ImageView imageView = (ImageView) v;
		final String path = (String) imageView.getTag();
		this.host.alertDialog.showPicture((File) null, path);
	}
}
