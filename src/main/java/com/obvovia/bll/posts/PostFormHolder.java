package com.obvovia.bll.posts;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.ViewExt.RoundCornerImageView;

/**
 * Caches the views of one post row so a recycled row needs no new findViewById lookups; all fields
 * are package-private.
 */
public class PostFormHolder {
    RelativeLayout headerLayout;
    LinearLayout firstRowLayout;
    LinearLayout secondRowLayout;
	LinearLayout lineLayout;
	GridView routeGrid;
	LinearLayout routeLayout;

    RoundCornerImageView avatarView;
    TextView nameView;
    TextView timeView;
	TextView hintView;

    TextView contentView;
    ImageView photoView;
    GridView photoGrid;

    ImageView imageOne;
    ImageView imageTwo;
    ImageView imageThree;
    ImageView imageFour;
}
