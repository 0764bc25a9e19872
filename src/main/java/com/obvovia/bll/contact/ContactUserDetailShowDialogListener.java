/*
 * Click handler that shows the host detail screen's memo dialog, whose save and cancel buttons are
 * handled by the remark and cancel listeners.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactUserDetailShowDialogListener implements View.OnClickListener {
    final ContactUserDetailInfoAct host;

    ContactUserDetailShowDialogListener(ContactUserDetailInfoAct contactUserDetailInfoAct) {
        host = contactUserDetailInfoAct;
    }

    @Override
    public void onClick(View v) {
        host.setMemoDialog.show();
    }
}
