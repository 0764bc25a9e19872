/*
 * Holds the portrait and face image views of one comment face cell so recycled cells skip view
 * lookups.
 */
package com.obvovia.bll.posts;

import android.widget.ImageView;

import com.obvovia.ViewExt.RoundCornerImageView;

class CommentFaceHolder
{
	final CommentFaceAdapter owner;
	CommentFaceHolder(CommentFaceAdapter owner)
	{
		this.owner=owner;
	}
	RoundCornerImageView portraitImage;
	ImageView faceImage;
}
