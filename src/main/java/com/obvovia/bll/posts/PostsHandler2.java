/*
 * Receives messages on the looper the adapter's handler was created on, so list refreshes
 * requested from API callbacks run there.
 */
package com.obvovia.bll.posts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PostsHandler2 extends Handler {
    final PostsHomeAdapter adapter;

    PostsHandler2(PostsHomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 23 is sent after a setFeeling reply has replaced a post's feelings. Any other code
        // is ignored.
        if(msg.what == 23) {
            Toast.makeText(adapter.context, "快速评论成功", Toast.LENGTH_LONG).show();  
            adapter.notifyDataSetChanged();
        }
    }
}
