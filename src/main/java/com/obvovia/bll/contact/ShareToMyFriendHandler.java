/*
 * Handler tied to a ShareToMyFriendAct, kept in host; the code here adds no message handling.
 */
package com.obvovia.bll.contact;

import android.os.Handler;

class ShareToMyFriendHandler extends Handler {

    final ShareToMyFriendAct host;

    ShareToMyFriendHandler(ShareToMyFriendAct contactActivity) {
        host = contactActivity;
    }
}
