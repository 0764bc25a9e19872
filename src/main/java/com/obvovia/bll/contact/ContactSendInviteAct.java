/*
 * Lets the user send an invitation to a phone number, typed in or picked from the device's phone
 * contacts shown in a popup list. onCreate records the screen height before initViews, because
 * initPopup sizes the popup to a third of it. initViews also starts a ContactSendInviteContext
 * thread and attaches the listeners. loadPhoneContacts fills the shared contacts list with
 * Thumbnail entries sorted by initial. onDestroy recycles their bitmaps.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Thumbnail;
import com.obvovia.util.NameInitialComparator;
import com.obvovia.util.PinyinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactSendInviteAct extends Activity {
	/**
	 * Column order matters: loadPhoneContacts reads index 0 as the name, 1 as the number and 3 as
	 * the contact id. Index 2 is not read.
	 */
	public static final String[] CONTACT_PROJECTION;
	ListView contactList;
	ContactInviteListAdapter adapter;
	/**
	 * Raw list of Thumbnail entries, cast back on read in onDestroy.
	 */
	List contacts = new ArrayList();
	ArrowPopupWindow popup;
	Resources resources;
	public View popupView;

	TextView phoneInput;
	TextView sendButton;
	TextView contentText;
	LinearLayout loadingLayout;
	public int screenHeight;

	Handler handler = new ContactSendInviteHandler(this);

	static {
        String[] projection = null;
        projection = (new String[]{
                "display_name", "data1", "photo_id", "contact_id"
        });
        CONTACT_PROJECTION = projection;
	}

	/**
	 * The adapter exists from construction, before onCreate, so initViews can attach it right
	 * away.
	 */
	public ContactSendInviteAct() {
        adapter = new ContactInviteListAdapter(this);
	}

	/**
	 * initPopup must come first because the contact list view is looked up inside popupView. The
	 * current user's nickname is appended on a new line of the invite text.
	 */
	public void initViews(){
		initPopup();
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		TextView tv_back = (TextView) findViewById(R.id.tv_back_contactView);
		contentText = (TextView) findViewById(R.id.tv_content_SendInvite);
		contentText.append((new StringBuilder("\n")).append(Obvovia.getInstance().getCurrentUser().getNickname())
				.toString());
		phoneInput = (TextView) findViewById(R.id.edt_tel_inviteFriend);
		TextView addFromList = (TextView) findViewById(R.id.tv_showPhoneContact_SendInvite);
		contactList = (ListView) popupView.findViewById(R.id.lv_AddFromAddresList_Content);
		sendButton = (TextView) findViewById(R.id.tv_send_SendInvite);
		contactList.setAdapter(adapter);

		(new ContactSendInviteContext(this)).start();

		addFromList.setOnClickListener(new ContactSendInviteMenuListener(this));
		contactList.setOnItemClickListener(new ContactSendInviteItemClickListener(this));
		tv_back.setOnClickListener(new ContactSendInviteCloseListener(this));
		sendButton.setOnClickListener(new ContactSendInviteSendListener(this));
	}

	/**
	 * Height is a third of screenHeight, for example 1920 / 3 = 640 px, so onCreate must set
	 * screenHeight before this runs.
	 */
	public void initPopup() {
		popupView = View.inflate(this, R.layout.contact_popup_addinvite, null);
		popup = new ArrowPopupWindow(this);
		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 3);
		popupView.setLayoutParams(layoutParams);
		popup.setContentView(popupView);
	}

	/**
	 * The query returns one row per phone number, so a contact with two numbers yields two
	 * entries. Rows with an empty number are skipped. A null cursor adds nothing, but the list is
	 * still sorted.
	 */
	public void loadPhoneContacts() {
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver
				.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION,
						null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String contactName = cursor.getString(0);
				PinyinUtil.getInstance();
				String initCharacter = PinyinUtil.getFirstLetter(contactName);
				String contactPhone = cursor.getString(1);
				if (!TextUtils.isEmpty(contactPhone)) {
					// the photo is looked up through the contact's own id
					long contactId = cursor.getLong(3);
					InputStream input = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(
							contentResolver,
							ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, contactId));
					android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
					options.inSampleSize = 10;
					options.inJustDecodeBounds = false;
					Bitmap photo = BitmapFactory.decodeStream(input);
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
					Thumbnail contact = new Thumbnail();
					contact.setContactName(contactName);
					contact.setPhone(contactPhone);
					contact.setInitialLetter(initCharacter);
					// A contact without a photo keeps no bitmap, which is why onDestroy checks for
					// null.
					if (photo != null) {
						contact.setPhoto(photo);
					}

					contacts.add(contact);
				}
			}
			// Closed only after every row has been read.
			cursor.close();

		}

		// Sorts the whole list, including entries from any earlier call.
		Collections.sort(contacts, new NameInitialComparator());
	}

	/**
	 * screenHeight and resources are set before initViews, which sizes the popup from
	 * screenHeight.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_send_invite_view);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
        resources = getResources();
		initViews();
	}

	/**
	 * Recycles every bitmap that is not already recycled, then notifies the adapter before the
	 * activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		for (int i = 0; i < contacts.size(); i++) {
			Thumbnail thumb = (Thumbnail) contacts.get(i);
			Bitmap image = thumb.getPhoto();
			if (image != null && !image.isRecycled()) {
				image.recycle();
			}
		}

		adapter.notifyDataSetChanged();
		super.onDestroy();
	}

}
