package com.obvovia.user;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Field holder for the views of one album list row.
 */
class AlbumItemViewHolder {
	TextView timeView, nameView, descView;
	TextView dateView;
	TextView contentView;
	TextView tagView, countView;

	ImageView coverImage;
	ImageView deleteImage;

	GridView photoGrid;
}
