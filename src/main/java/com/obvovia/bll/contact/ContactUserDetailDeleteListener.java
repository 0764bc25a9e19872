/*
 * Delete handler on the contact detail screen. It closes the confirm dialog and shows progress,
 * then starts an unfriend request for host.user. It removes that user from the ContactManager
 * contact cache. Exceptions are caught and printed.
 */
package com.obvovia.bll.contact;

import android.view.View;

import java.util.List;

import org.xjson.MongoId;

import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;
import com.minezo.net.RelationsApi;

class ContactUserDetailDeleteListener implements View.OnClickListener {
    final ContactUserDetailInfoAct host;

    ContactUserDetailDeleteListener(ContactUserDetailInfoAct contactUserDetailInfoAct) {
        host = contactUserDetailInfoAct;
    }

    @Override
    public void onClick(View v) {
        host.deleteDialog.dismiss();
        host.progressBar.setVisibility(View.VISIBLE);

        String userId;
        userId = host.user.getUserId().getId();

        MongoId relativeId = new MongoId(userId);

        RelationsApi api = new RelationsApi();
        try {
            // The returned value is kept in host.unfriendThread so the detail activity can reach
            // the running request.
            host.unfriendThread = api.removeFriend(host, relativeId);

            int index = -1;

            List<Photo> contacts = ContactManager.getInstance().getContacts();
            // With no break, index ends at the last matching entry; for a list with matches at 2
            // and 5 it removes 5.
            for (int i = 0; i < contacts.size(); i++) {
                Photo photo = contacts.get(i);
                String photo_userId = photo.getUserId().getId();
                if (photo_userId.equals(relativeId.getId()))
                    index = i;
            }
            // Only the shared cache is changed here; any on-screen list built from it updates when
            // its adapter is next notified.
            contacts.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
