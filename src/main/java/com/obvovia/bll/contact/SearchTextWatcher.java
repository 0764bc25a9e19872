package com.obvovia.bll.contact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list of ContactActivity while the search text changes.
 */
class SearchTextWatcher implements TextWatcher {
    final ContactActivity host;

    SearchTextWatcher(ContactActivity host) {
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
        host.filter(s.toString());
    }
}
