/*
 * Handler tied to a ContactActivity, kept in host; the code here adds no message handling.
 */
package com.obvovia.bll.contact;

import android.os.Handler;

class ContactActivityHandler extends Handler {

    final ContactActivity host;

    ContactActivityHandler(ContactActivity contactActivity) {
        host = contactActivity;
    }
}
