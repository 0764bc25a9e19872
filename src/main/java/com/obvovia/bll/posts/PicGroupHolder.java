/*
 * Keeps one grid cell's image view so recycled cells skip the lookup.
 */
package com.obvovia.bll.posts;

import android.widget.ImageView;

class PicGroupHolder
{
	final PostPicGridAdapter owner;
	ImageView image;
	
	PicGroupHolder(PostPicGridAdapter owner)
	{
		this.owner=owner;
	}
}
