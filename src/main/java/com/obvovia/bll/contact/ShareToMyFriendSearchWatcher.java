package com.obvovia.bll.contact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list of ShareToMyFriendAct while the search text changes.
 */
class ShareToMyFriendSearchWatcher implements TextWatcher {
    final ShareToMyFriendAct host;

    ShareToMyFriendSearchWatcher(ShareToMyFriendAct host) {
        this.host = host;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        host.filterContacts(s.toString());
    }
}
