/*
 * A long press on a message bubble picks that record as the activity's currentMessage, which the
 * delete and reset listeners use. It then shows the message dialog centred on screen.
 */
package com.obvovia.bll.chat;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvovia.model.ShareRecord;

class ItemLongClickListener implements View.OnLongClickListener {
    private final ShareRecord item;
    final ChatAdapter adapter;

    ItemLongClickListener(ChatAdapter adapter, ShareRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        // The copy button is shown only for records that are not playable voice messages.
        if (!this.item.isValid()) {
            this.adapter.activity.copyButton.setVisibility(View.VISIBLE);
        } else {
            this.adapter.activity.copyButton.setVisibility(View.GONE);
        }
        this.adapter.activity.currentMessage = this.item;
        WindowManager.LayoutParams attributes = this.adapter.activity.deleteDialog.getWindow().getAttributes();
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        attributes.gravity = Gravity.CENTER;
        this.adapter.activity.deleteDialog.getWindow().setAttributes(attributes);
        this.adapter.activity.deleteDialog.show();
        // Returns false, reporting the long click as not consumed.
        return false;
    }
}
