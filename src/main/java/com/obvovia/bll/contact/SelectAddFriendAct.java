/*
 * Entry screen for adding a friend, with choices to search inside the app or to use the address
 * book, plus a back control; each choice is handled by a listener that receives this activity.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.R;

public class SelectAddFriendAct extends Activity {
	LinearLayout fromObvoviaLayout;
	LinearLayout fromAddressBookLayout;

	/**
	 * Opens the SMS app with the given text as message body.
	 */
	final void sendSms(String body) {
		// An smsto: URI with no recipient opens an SMS compose screen without an address, and the
		// sms_body extra fills in the text.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}

	public void initViews() {
		fromObvoviaLayout = (LinearLayout) findViewById(R.id.ll_fromObvovia_selectAddFriend);
		fromAddressBookLayout = (LinearLayout) findViewById(R.id.ll_fromAddressBook_SelectAddFriend);
		((TextView) findViewById(R.id.tv_back_contactView)).setOnClickListener(new SelectAddFriendCloseListener(this));
		fromObvoviaLayout.setOnClickListener(new SelectAddFriendOpenListener(this));
		fromAddressBookLayout.setOnClickListener(new FromAddressBookClickListener(this));
	}

	/**
	 * The layout must be set before initViews looks up its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_select_add_friend_view);
		initViews();
	}
}
