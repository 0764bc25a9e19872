/*
 * Handles a tap on a contact row. The tapped Photo becomes the app-wide selected user, and
 * AccountInfoActivity opens for a result.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactActivity host;

    ContactItemClickListener(ContactActivity contactActivity) {
        host = contactActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row view's tag is expected to hold its Photo, so the adapter must set it when
        // binding rows.
        Photo photo = (Photo) view.getTag();

        Obvovia.getInstance().setSelectedUser(photo);
        Intent intent = new Intent();
        intent.setClass(host.mContext, AccountInfoActivity.class);
        Activity act = (Activity) host.mContext;
        // Request code 4 is the value the host's onActivityResult receives when
        // AccountInfoActivity returns.
        host.startActivityForResult(intent, 4);
    }
}
