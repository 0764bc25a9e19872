package com.obvovia.user;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Field holder for the views of one album list row.
 */
class AlbumItemViewHolder {
	TextView dayView, dividerView, deleteButton;
	TextView addressView;
	TextView monthView;
	TextView memoView, timeView;

	ImageView coverImage;
	ImageView coverShadow;

	GridView photoGrid;
}
