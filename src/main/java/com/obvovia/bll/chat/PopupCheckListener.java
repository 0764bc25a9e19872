/*
 * Switches the phrase set shown in the popup when one of five radio buttons becomes checked.
 */
package com.obvovia.bll.chat;

import android.widget.CompoundButton;

import com.obvovia.R;

class PopupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChatWindowActivity activity;

    PopupCheckListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Unchecked events are ignored, so each switch acts once even though the previously
        // checked button also fires.
        if (isChecked) {
            // Each button loads its phrase array and records its index, from 0 to 4, in
            // pendingIndex. For example, praise loads praisePhraseArray and sets 2. Any other id
            // skips this step but still reaches checkRadioById.
            switch (id) {
                case R.id.rb_custom_popup_greetings:
                    this.activity.setPopupPhrases(this.activity.greetingsPhraseArray);
                    this.activity.pendingIndex = 0;
                    break;
                case R.id.rb_custom_popup_action:
                    this.activity.setPopupPhrases(this.activity.actionPhraseArray);
                    this.activity.pendingIndex = 1;
                    break;
                case R.id.rb_custom_popup_praise:
                    this.activity.setPopupPhrases(this.activity.praisePhraseArray);
                    this.activity.pendingIndex = 2;
                    break;
                case R.id.rb_custom_popup_fighting:
                    this.activity.setPopupPhrases(this.activity.fightingPhraseArray);
                    this.activity.pendingIndex = 3;
                    break;
                case R.id.rb_custom_popup_byebye:
                    this.activity.setPopupPhrases(this.activity.byePhraseArray);
                    this.activity.pendingIndex = 4;
                    break;
            }
            this.activity.checkRadioById(id);
        }
    }
}
