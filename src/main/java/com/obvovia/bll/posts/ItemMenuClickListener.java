/*
 * Opens the feeling popup beside the tapped menu button, for the list position captured when
 * getView created this listener.
 */
package com.obvovia.bll.posts;

import android.view.View;

class ItemMenuClickListener implements View.OnClickListener {
    private final int position;
    final PostsHomeAdapter adapter;

    public void onClick(View v) {
        adapter.showFeelingPopup(v, position);
    }

    ItemMenuClickListener(PostsHomeAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }
}
