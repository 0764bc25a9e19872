/*
 * Click handler for the invite text that asks the host to send the introduction to the selected
 * friends.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ShareToMyFriendInviteListener implements View.OnClickListener {
    final ShareToMyFriendAct host;

    ShareToMyFriendInviteListener(ShareToMyFriendAct shareToMyFriendAct) {
        host = shareToMyFriendAct;
    }

    @Override
    public void onClick(View view) {

        host.sendIntroduction();

    }
}
