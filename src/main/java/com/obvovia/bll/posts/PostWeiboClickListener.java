/*
 * Opens PostWeiboInfoActivity for one post. On click, it stores the post and its list position on
 * the Obvovia singleton and then starts the activity for a result with request code 1 and extra
 * "flag" set to 0.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvovia.account.Post;
import com.obvovia.app.Obvovia;

class PostWeiboClickListener implements View.OnClickListener {
    private final Post post;
    private final int position;
    final PostsHomeAdapter adapter;

    @Override
    public void onClick(View view) {
        Obvovia.getInstance().setGroupCache(post);
        Obvovia.getInstance().setRelationCount(position);
        Intent intent = new Intent(adapter.context, PostWeiboInfoActivity.class);
        intent.putExtra("flag", 0);
        ((Activity)adapter.context).startActivityForResult(intent, 1);
    }

    PostWeiboClickListener(PostsHomeAdapter adapter, Post item, int pos) {
        this.adapter = adapter;
        this.post = item;
        position = pos;
    }
}
