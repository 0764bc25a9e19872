/*
 * Confirm handler of the contact delete dialog. It reads the target user id from the tag of a name
 * view, sends an unfriend request through RelationsApi, then removes that user's Photo from both
 * the ContactManager cache and the host adapter's item list and redraws the list. The two lists
 * are searched separately by user id. Any exception along the way is caught and printed, and the
 * steps after it are skipped.
 */
package com.obvovia.bll.contact;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.xjson.MongoId;

import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;
import com.minezo.net.RelationsApi;

class ContactDeleteConfirmListener implements View.OnClickListener {
    final ContactActivity host;

    /**
     * Expected to carry the target user id string as its tag; ContactItemLongClickListener stores
     * such an id on the dialog's name view before showing the dialog.
     */
    private final TextView nameView;

    ContactDeleteConfirmListener(ContactActivity contactActivity, TextView nameView) {
        host = contactActivity;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View v) {
        // The progress bar is shown before the dialog closes, so the screen shows loading while
        // the request is sent.
        host.progressBar.setVisibility(View.VISIBLE);
        host.deleteDialog.dismiss();
        String relativeId = nameView.getTag().toString();
        MongoId userId = new MongoId(relativeId);

        RelationsApi api = new RelationsApi();
        try {
            // The local lists are changed as soon as removeFriend returns, without waiting for the
            // server's answer.
            api.removeFriend(host, userId);

            // Finds the first cached Photo whose user id string equals the target id; the break
            // keeps the first match.
            int index = -1;
            for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
                Photo photo = ContactManager.getInstance().getContacts().get(i);
                String photo_userId = photo.getUserId().getId();
                if (photo_userId.equals(userId.getId())) {
                    index = i;
                    break;
                }
            }
            ContactManager.getInstance().getContacts().remove(index);
            // The adapter keeps its own item list, so the same id search is repeated on it; the
            // removal here runs only when a match was found.
            List<Photo> contacts = host.adapter.getItems();
            index = -1;
            for (int i = 0; i < contacts.size(); i++) {
                Photo photo = contacts.get(i);
                String photo_userId = photo.getUserId().getId();
                if (photo_userId.equals(userId.getId())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                contacts.remove(index);
            }
            // Redraws the list after both removals so the deleted row disappears.
            host.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
