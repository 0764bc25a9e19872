/*
 * Opens the contact detail screen for the user shared in a chat row, passing that user's id string
 * as intent_user_id. Only rows with a share entry show the picture and have a user id set.
 */
package com.obvovia.bll.chat;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.contact.ContactDetailAct;
import com.obvovia.model.Photo;

class ShareUserClickListener implements View.OnClickListener {
    private final Photo user;
    final ChatAdapter adapter;

    ShareUserClickListener(ChatAdapter adapter, Photo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity, ContactDetailAct.class);
        intent.putExtra("intent_user_id", this.user.getUserId().getId());
        this.adapter.activity.startActivity(intent);
    }
}
