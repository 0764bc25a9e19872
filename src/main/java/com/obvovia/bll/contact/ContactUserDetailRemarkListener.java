/*
 * Saves a memo display name for the viewed user. The text of remarkInput is sent through
 * RelationsApi.setMemoDisplayName, and the memo dialog then closes.
 */
package com.obvovia.bll.contact;

import android.view.View;
import android.widget.EditText;

import com.minezo.net.RelationsApi;

class ContactUserDetailRemarkListener implements View.OnClickListener {
    final ContactUserDetailInfoAct host;

    private final EditText remarkInput;

    ContactUserDetailRemarkListener(ContactUserDetailInfoAct contactUserDetailInfoAct, EditText remarkInput) {
        host = contactUserDetailInfoAct;
        this.remarkInput = remarkInput;
    }

    @Override
    public void onClick(View v) {
        String photoName = remarkInput.getText().toString();

        RelationsApi api = new RelationsApi();
        try {
            // The text is sent as typed, including an empty string; the progress bar is shown only
            // if the call returns without throwing.
            host.setMemoThread = api.setMemoDisplayName(host, host.user.getUserId(), photoName);
            host.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the dialog closes both when the request starts and when
        // it fails.
        host.setMemoDialog.dismiss();
    }
}
