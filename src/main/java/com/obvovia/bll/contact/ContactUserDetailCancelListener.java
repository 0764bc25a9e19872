/*
 * Click handler that dismisses the host detail screen's memo dialog without saving anything.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactUserDetailCancelListener implements View.OnClickListener {
    final ContactUserDetailInfoAct host;

    ContactUserDetailCancelListener(ContactUserDetailInfoAct contactUserDetailInfoAct) {
        host = contactUserDetailInfoAct;
    }

    @Override
    public void onClick(View v) {
        host.setMemoDialog.dismiss();
    }
}
