/*
 * Opens the account screen for the author of one comment. On click, it wraps the comment's user id
 * in a Photo, stores it as the selected user on the Obvovia singleton, and then starts
 * AccountInfoActivity from the adapter's context.
 */
package com.obvovia.bll.posts;

import android.content.Intent;
import android.view.View;

import com.obvovia.account.CommentItem;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

/**
 * 监听头像侦听器
 */
class CommentPortraitClickListener implements View.OnClickListener {

    private final CommentItem comment;
    final PostsHomeAdapter adapter;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        
        Photo iCard = new Photo();
        iCard.setUserId(comment.getUserId());
        // The Intent carries no extras, so the selected user set here is the only per-click data
        // this listener hands on. It is set before the activity starts.
        Obvovia.getInstance().setSelectedUser(iCard);
        intent.setClass(adapter.context, AccountInfoActivity.class);
        adapter.context.startActivity(intent);
    }

    CommentPortraitClickListener(PostsHomeAdapter adapter, CommentItem item) {
        this.adapter = adapter;
        this.comment = item;
    }
}
