/*
 * Holds references to the views of one post item: avatar, name, content, time, a single picture, a
 * picture grid, three separate pictures, and the comment, feeling and post areas. An adapter can
 * then fill these without looking them up again. There is no logic here, and each field stays null
 * until assigned elsewhere.
 */
package com.obvovia.bll.posts;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.ViewExt.RoundCornerImageView;

public class PostFormHolder {
    RelativeLayout feelingButton;
    LinearLayout commentLayout;
    LinearLayout postLayout;
	LinearLayout commentList;
	GridView pictureGrid;
	LinearLayout threePictureLayout;

    RoundCornerImageView avatarView;
    TextView nameView;
    TextView contentView;
	TextView postLayoutText;

    TextView timeView;
    ImageView singlePicture;
    GridView feelingGrid;

    ImageView divider;
    ImageView picture1;
    ImageView picture2;
    ImageView picture3;
}
