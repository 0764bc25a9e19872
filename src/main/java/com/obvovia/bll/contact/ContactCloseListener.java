/*
 * Click handler that closes the host ContactActivity by calling finish.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactCloseListener implements View.OnClickListener {
    final ContactActivity host;

    ContactCloseListener(ContactActivity contactActivity) {
        host = contactActivity;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
