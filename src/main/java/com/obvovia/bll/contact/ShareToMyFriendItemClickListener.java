/*
 * Toggles selection for a tapped friend on the share screen. It flips the flag on the shared Photo
 * and redraws the list.
 */
package com.obvovia.bll.contact;

import android.view.View;
import android.widget.AdapterView;

import com.obvovia.model.Photo;

class ShareToMyFriendItemClickListener implements AdapterView.OnItemClickListener {
    final ShareToMyFriendAct host;

    ShareToMyFriendItemClickListener(ShareToMyFriendAct shareToMyFriendAct) {
        host = shareToMyFriendAct;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag must hold its Photo; the flag is changed on the shared ContactManager
        // object, so sendIntroduction sees it.
        Photo p = (Photo) view.getTag();
        p.setSelected(!p.isSelected());

        host.adapter.notifyDataSetChanged();
    }
}
