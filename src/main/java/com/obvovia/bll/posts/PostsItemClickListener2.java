/*
 * Handles taps on cells of the multi-picture grid. It reads the picture URL stored as the tag of
 * the cell's group_pic ImageView and passes it, with no local file, to the adapter's shared
 * PictureDetailDialog.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;

import java.io.File;

/* 查看网格中点击的图片           */
class  PostsItemClickListener2 implements android.widget.AdapterView.OnItemClickListener{
    final PostsHomeAdapter adapter;

    PostsItemClickListener2(PostsHomeAdapter listener) {
        this.adapter = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // The cell must be a LinearLayout whose group_pic child has a String tag; otherwise these
        // casts throw.
        LinearLayout imgView = (LinearLayout) view;
        ImageView originalImg = (ImageView) imgView.findViewById(R.id.group_pic);
        
        String picUrl = (String) originalImg.getTag();
        adapter.chatSender.showPicture((File) null, picUrl);
    }
}
