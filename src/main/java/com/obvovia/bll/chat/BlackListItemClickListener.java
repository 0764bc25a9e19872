/*
 * Click handler for a block list row's button. It stores the row's user as selectedUser before
 * showing unblockDialog, so the selection is in place when the dialog's buttons run.
 */
package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.model.Photo;

class BlackListItemClickListener
        implements android.view.View.OnClickListener {

    BlackListItemClickListener(BlackListAdapter blackListAdapter, Photo photo) {
        adapter = blackListAdapter;
        user = photo;
    }

    public void onClick(View view) {
        adapter.activity.selectedUser = user;
        adapter.activity.unblockDialog.show();
    }

    final BlackListAdapter adapter;
    private final Photo user;
}
