/*
 * Click handler that dismisses the host detail screen's delete dialog without removing the friend.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactUserDetailDismissListener implements View.OnClickListener {
    final ContactUserDetailInfoAct host;

    ContactUserDetailDismissListener(ContactUserDetailInfoAct contactUserDetailInfoAct) {
        host = contactUserDetailInfoAct;
    }

    @Override
    public void onClick(View v) {
        host.deleteDialog.dismiss();
    }
}
