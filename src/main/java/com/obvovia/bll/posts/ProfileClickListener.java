/*
 * Opens the account screen for a post's author. On click, it stores a Photo holding the post's
 * user id as the Obvovia selected user, then starts AccountInfoActivity for a result with request
 * code 2. This requires the adapter's context to be an Activity.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvovia.account.Post;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

/**
 * 监听图像侦听器
 */
class ProfileClickListener implements View.OnClickListener {

    private final Post post;
    final PostsHomeAdapter adapter;

    @Override
    public void onClick(View v) {
        Photo pic = new Photo();
        pic.setUserId(post.getUserId());
        Obvovia.getInstance().setSelectedUser(pic);

        Intent intent = new Intent(adapter.context, AccountInfoActivity.class);
        ((Activity)adapter.context).startActivityForResult(intent, 2);
    }

    ProfileClickListener(PostsHomeAdapter adapter, Post item) {
        this.adapter = adapter;
        this.post = item;
    }
}
