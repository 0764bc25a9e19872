/*
 * List adapter that draws SystemMessageActivity.messages, a mixed list, with one row layout for
 * every entry. An ImageItem row is a friend request: with status 2 it shows the other side's
 * answer and hides the buttons; otherwise it shows accept and decline buttons wired back to the
 * activity. A SelectableContact row is a notice with an optional tappable link. The list is read
 * from the activity on every call, so the adapter must be refreshed after the list changes.
 */
package com.obvovia.bll.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.ImageItem;
import com.obvovia.model.SelectableContact;
import com.obvovia.util.DateFormats;

import org.xjson.MongoDate;

class SystemMessageAdapter extends BaseAdapter {

    SystemMessageAdapter(SystemMessageActivity systemMessageActivity) {
        activity = systemMessageActivity;
    }

    public int getCount() {
        return activity.messages.size();
    }

    /**
     * Rows read activity.messages by position directly, so this method and getItemId return the
     * fixed values null and 0.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = this.activity.messages.get(position);
        int viewType;
        // Entries of any other class get -1 and are returned without binding.
        if (item instanceof ImageItem) {
            viewType = 1;
        } else if (item instanceof SelectableContact) {
            viewType = 2;
        } else {
            viewType = -1;
        }
        // Both item kinds share one layout, so a recycled row may come from either kind. Each
        // branch therefore sets the visibility of the views it uses.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.system_window_item_left, null);
        }

        TextView timeTextview = (TextView) convertView.findViewById(R.id.tv_system_message_item_left_time);
        TextView contentTextView = (TextView) convertView.findViewById(R.id.tv_SystemMessage_item_left_content);
        Button bt_Accept = (Button) convertView.findViewById(R.id.btn_agree_beFld);
        Button bt_Decline = (Button) convertView.findViewById(R.id.btn_disagree_beFld);

        if (viewType == 1) {
            contentTextView.setVisibility(View.VISIBLE);
            final ImageItem imageItem = (ImageItem) item;
            // Only status 2 counts as answered; any other status shows the pending request.
            if (imageItem.getStatus() == 2) {
                bt_Accept.setVisibility(View.GONE);
                bt_Decline.setVisibility(View.GONE);
                String responseString;
                if (imageItem.isAgreed()) {
                    responseString = this.activity.resources.getString(R.string.agree_your_request_add_friend);
                } else {
                    responseString = this.activity.resources.getString(R.string.disagree_your_reques_add_friend);
                }
                // String.valueOf puts "null" before the message when the nickname is missing.
                contentTextView.setText(new StringBuilder(String.valueOf(imageItem.getNickname())).append(responseString).toString());
            } else {
                contentTextView.setText(new StringBuilder(String.valueOf(imageItem.getNickname())).append(this.activity.resources.getString(R.string.request_add_friend)).toString());
                bt_Accept.setVisibility(View.VISIBLE);
                bt_Decline.setVisibility(View.VISIBLE);
            }
            // createTime X is wrapped as ISODate("X") before MongoDate parses it. Notices, by
            // contrast, pass getIsoTime as it is.
            timeTextview.setText(DateFormats.TimeFormat.format(new MongoDate((new StringBuilder("ISODate(\"")).append(imageItem.getCreateTime()).append("\")").toString()).getDate()));
            // Listeners are set even when the buttons are hidden. They are replaced on every bind,
            // so the captured position matches this row.
            bt_Accept.setOnClickListener(new AcceptRequestListener(this, imageItem, position));
            bt_Decline.setOnClickListener(new DeclineRequestListener(this, imageItem, position));
        } else if (viewType == 2) {
            // For notices, getIsoTime supplies the date string, getLink the link, and getText the
            // text.
            final SelectableContact contact = (SelectableContact) item;
            contentTextView.setVisibility(View.VISIBLE);
            timeTextview.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets taps reach the URLSpan below. It stays set if the row is
            // later reused for a request.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            bt_Accept.setVisibility(View.GONE);
            bt_Decline.setVisibility(View.GONE);
            String dataString = DateFormats.TimeFormat.format(new MongoDate(contact.getIsoTime()).getDate());
            String urlString = contact.getLink();
            SpannableString linkText = null;
            // TextUtils.isEmpty treats a null link and "" alike.
            if (!TextUtils.isEmpty(urlString)) {
                linkText = new SpannableString(urlString);
                // The span covers the whole link text.
                linkText.setSpan(new URLSpan(urlString), 0, urlString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            SpannableStringBuilder content = new SpannableStringBuilder();
            // String.valueOf turns a null text into "null". The newline puts the link on its own
            // line; an empty link leaves only the text.
            content.append((new StringBuilder(String.valueOf(contact.getText()))).append("\n").toString());
            if (linkText != null) {
                content.append(linkText);
            }
            timeTextview.setText(dataString);
            contentTextView.setText(content);
        }
        return convertView;
    }

    final SystemMessageActivity activity;
}
