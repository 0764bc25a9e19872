package com.obvovia.bll.chat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list of BlackListUserAct while the search text changes.
 */
class BlackListSearchWatcher implements TextWatcher {
    final BlackListUserAct host;

    BlackListSearchWatcher(BlackListUserAct host) {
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
        host.filterBlockedUsers(s.toString());
    }
}
