/*
 * Tapping a picture passes the record's file, which may be null, and its picture URL to the
 * activity's loadingDialog.showPicture.
 */
package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.model.ShareRecord;

class ItemShareListener implements View.OnClickListener {
    private final ShareRecord item;
    final ChatAdapter adapter;

    ItemShareListener(ChatAdapter adapter, ShareRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.loadingDialog.showPicture(this.item.getFile(), this.item.getPictureUrl());
    }
}
