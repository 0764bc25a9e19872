/*
 * Handles taps on items of a picture list in the post detail screen. It reads the image URL stored
 * as the tag of the item's group_pic ImageView and hands it to the activity's picture dialog.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;

import java.io.File;

class GroupItemClickListener implements AdapterView.OnItemClickListener
{
	final PostWeiboInfoActivity host;

	GroupItemClickListener(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View listItem, final int position, final long id)
	{
		final LinearLayout layout = (LinearLayout) listItem;
		final ImageView imageView = (ImageView) layout.findViewById(R.id.group_pic);
		final String imageUrl = (String) imageView.getTag();
		// The file argument is null here, so the picture is identified only by the tag string.
		this.host.alertDialog.showPicture((File) null, imageUrl);
	}
}
