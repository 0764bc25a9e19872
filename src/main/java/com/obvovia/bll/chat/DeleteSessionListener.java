/*
 * Deletes the message last chosen by long press, held in the activity's currentMessage. It
 * dismisses the dialog, deletes the voice files the store lists, removes the record from the store
 * and the in-memory list, asks the server to delete it and refreshes the list.
 */
package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.bll.chat.store.MessageStore;

import java.io.File;
import java.util.ArrayList;

import com.obvovia.model.ShareRecord;
import com.minezo.net.MessagesApi;
import org.xjson.MongoId;

class DeleteSessionListener implements View.OnClickListener {
    final ChatWindowActivity activity;

    DeleteSessionListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteDialog.dismiss();
        MessagesApi messagesApi = new MessagesApi();
        // currentMessage.getPacketId() is the packet id for the file lookup, the store delete
        // and the server delete.
        ArrayList voiceFiles = MessageStore.getInstance().listVoiceFiles(this.activity.currentMessage.getPacketId());
        for (int i = 0; i < voiceFiles.size(); i++) {
            // The listed names resolve inside the cache directory, and files already gone are
            // skipped.
            File file = new File(this.activity.getCacheDir(), (String) voiceFiles.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        MessageStore.getInstance().deleteByPacketId(this.activity.currentMessage.getPacketId());
        // Only the first record with a matching packet id is removed.
        for (int i = 0; i < this.activity.messages.size(); i++) {
            if (((ShareRecord) this.activity.messages.get(i)).getPacketId().equals(this.activity.currentMessage.getPacketId())) {
                this.activity.messages.remove(i);
                break;
            }
        }
        // A server failure is only printed, so the local deletion stands. The call's result is
        // kept in playThread.
        try {
            this.activity.playThread = messagesApi.deleteMessage(this.activity, new MongoId(this.activity.currentMessage.getPacketId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.chatAdapter.notifyDataSetChanged();
    }
}
