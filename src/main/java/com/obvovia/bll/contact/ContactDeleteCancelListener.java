/*
 * Click handler for the cancel choice of the host's delete dialog; it only dismisses that dialog.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactDeleteCancelListener implements View.OnClickListener {
    final ContactActivity host;

    ContactDeleteCancelListener(ContactActivity contactActivity) {
        host = contactActivity;
    }

    @Override
    public void onClick(View v) {
        host.deleteDialog.dismiss();
    }
}
