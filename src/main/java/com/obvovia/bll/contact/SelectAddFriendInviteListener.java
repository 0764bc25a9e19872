package com.obvovia.bll.contact;

import android.view.View;

import com.obvovia.R;
import com.obvovia.app.Obvovia;

/**
 * 邀请好友
 */
class SelectAddFriendInviteListener implements View.OnClickListener {
    final SelectAddFriendAct host;

    SelectAddFriendInviteListener(SelectAddFriendAct selectAddFriendAct) {
        host = selectAddFriendAct;
    }

    @Override
    public void onClick(View v) {
        String content = host.getResources().getString(R.string.invite_message);
        // The message is the invite text, a newline, then the current user's nickname, sent through
        // the host's sendSms.
        content = content + "\n" + Obvovia.getInstance().getCurrentUser().getNickname();
        host.sendSms(content);
    }
}
