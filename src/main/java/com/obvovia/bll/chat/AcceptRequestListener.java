/*
 * Click handler for a friend request's accept button. It passes the request and its row position,
 * both captured when SystemMessageAdapter bound the row, to SystemMessageActivity.acceptRequest.
 */
package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.model.ImageItem;

class AcceptRequestListener
        implements android.view.View.OnClickListener {

    AcceptRequestListener(SystemMessageAdapter systemMessageAdapter, ImageItem imageItem, int position) {
        adapter = systemMessageAdapter;
        request = imageItem;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.activity.acceptRequest(request, position);
    }

    final SystemMessageAdapter adapter;
    private final ImageItem request;
    private final int position;
}
