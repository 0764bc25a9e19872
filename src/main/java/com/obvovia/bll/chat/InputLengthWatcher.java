/*
 * Caps the chat input at 500 characters.
 */
package com.obvovia.bll.chat;

import android.text.Editable;
import android.text.TextWatcher;

class InputLengthWatcher implements TextWatcher {
    final ChatWindowActivity activity;

    InputLengthWatcher(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When a change pushes the length past 500, the whole inserted span is removed, not
        // trimmed. Example: 498 characters plus 5 pasted gives 503, so all 5 are removed, leaving
        // 498, and the cursor moves to the end.
        if (this.activity.inputEdit.getText().length() > 500) {
            Editable editableText = this.activity.inputEdit.getEditableText();
            editableText.delete(start, start + count);
            this.activity.inputEdit.setText(editableText);
            this.activity.inputEdit.setSelection(this.activity.inputEdit.getText().length());
        }
    }
}
