/*
 * Groups the layouts, avatar and text views of one chat row with the ChatListView that owns it;
 * the owner is fixed at construction.
 */
package com.obvovia.bll.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChatItemHolder {
	LinearLayout	rootLayout;
	LinearLayout	leftLayout;
	LinearLayout	rightLayout;
	ImageView		avatarView;
	TextView		contentView;
	TextView		timeView;
	TextView		nameView;
	TextView		statusView;

	final ChatListView owner;

	ChatItemHolder(final ChatListView owner) {
		super();
		this.owner = owner;
	}
}
