/*
 * Handles the send button: it records whether the soft keyboard was asked to be visible, hides the
 * keyboard, then either sends the typed text or shows a warning when the field is empty.
 */
package com.obvovia.bll.chat;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class ChatWindowSendClickListener implements android.view.View.OnClickListener {
    final ChatWindowActivity    activity;

    ChatWindowSendClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // isPending is true only when the state bits of softInputMode, taken out with
        // SOFT_INPUT_MASK_STATE, equal SOFT_INPUT_STATE_VISIBLE. The adjust bits of the mode do
        // not affect the result.
        if ((activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            activity.isPending = true;
        else
            activity.isPending = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view that has a window token; without one the keyboard is left as
        // it is.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        String content = activity.inputEdit.getText().toString();
        // Only an exactly empty string is rejected, so text made only of spaces is still sent. The
        // field is cleared only after a send.
        if (activity.inputEdit.getText().toString().equals("")) {
            android.widget.Toast.makeText(activity, "请输入内容！", Toast.LENGTH_SHORT).show();
        } else {
            activity.sendTextMessage(content);
            activity.inputEdit.setText("");
        }
    }
}
