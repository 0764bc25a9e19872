/*
 * Long-press handler for a contact row. It fills the delete dialog's name view with the pressed
 * contact, then shows the dialog.
 */
package com.obvovia.bll.contact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Photo;

class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactActivity host;

    ContactItemLongClickListener(ContactActivity contactActivity) {
        host = contactActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        TextView name = (TextView) host.dialogView.findViewById(R.id.tv_name_DeleteContactDialog);

        Photo photo = (Photo) view.getTag();

        // The user id goes into the tag, where ContactDeleteConfirmListener reads it back; the
        // nickname is only the visible text.
        name.setTag(photo.getUserId().getId());
        name.setText(photo.getNickname());

        host.deleteDialog.show();

        // Returning false reports the long press as not consumed to the AdapterView.
        return false;
    }
}
