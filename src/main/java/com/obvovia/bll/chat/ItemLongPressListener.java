/*
 * A long press on a picture makes that record the activity's currentMessage and shows the message
 * dialog centred. The copy button's visibility is not changed here, so it keeps its last setting.
 */
package com.obvovia.bll.chat;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvovia.model.ShareRecord;

class ItemLongPressListener implements View.OnLongClickListener {
    private final ShareRecord item;
    final ChatAdapter adapter;

    ItemLongPressListener(ChatAdapter adapter, ShareRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.activity.currentMessage = this.item;
        WindowManager.LayoutParams attributes = this.adapter.activity.deleteDialog.getWindow().getAttributes();
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        int y = iArr[1];
        attributes.gravity = Gravity.CENTER;
        this.adapter.activity.deleteDialog.getWindow().setAttributes(attributes);
        this.adapter.activity.deleteDialog.show();
        return false;
    }
}
