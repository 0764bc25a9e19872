/*
 * Opens the account info screen when a chat row's portrait is tapped, but only for rows of view
 * type 0, the ones not sent by the current user.
 */
package com.obvovia.bll.chat;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class AvatarClickListener implements View.OnClickListener {
    private final int position;
    final ChatAdapter adapter;

    AvatarClickListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity, AccountInfoActivity.class);
        if (this.adapter.getItemViewType(this.position) == 0) {
            try {
                // The current contact is cloned and set as the selected user before the screen
                // starts for a result with request code 11. Any failure is printed, and nothing
                // opens.
                Photo clone = (Photo) Obvovia.getInstance().getCurrentContact().clone();
                Obvovia.getInstance().setSelectedUser(clone);
                intent.putExtra("tag", "fromChatWindow");
                this.adapter.activity.startActivityForResult(intent, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
