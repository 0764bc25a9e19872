/*
 * Back-button handler that closes ShareToMyFriendAct by calling finish.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ShareToMyFriendCloseListener implements View.OnClickListener {
    final ShareToMyFriendAct host;

    ShareToMyFriendCloseListener(ShareToMyFriendAct shareToMyFriendAct) {
        host = shareToMyFriendAct;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
