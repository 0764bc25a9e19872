package com.obvovia.bll.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.obvovia.AppTestBase;
import com.obvovia.R;

import java.io.ByteArrayOutputStream;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class SendInviteTest extends AppTestBase {
	@Test
	public void numbersPickedFromThePhoneBookGetTheInviteBySms() throws Exception {
		String me = unique("Kai");
		signInNewUser(me);
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		ContactSendInviteAct invite = openInvite();
		waitUntil("the phone book", () -> invite.loadingLayout.getVisibility() == View.GONE);
		assertEquals(2, invite.adapter.getCount());
		View row = invite.adapter.getView(1, null, invite.contactList);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.tvDisplayName_AddressList_lvItem)).getText().toString());

		invite.findViewById(R.id.tv_showPhoneContact_SendInvite).performClick();
		invite.contactList.performItemClick(null, 0, 0);
		invite.findViewById(R.id.tv_showPhoneContact_SendInvite).performClick();
		invite.contactList.performItemClick(null, 1, 0);
		assertEquals("13800000001;13900000002;", invite.phoneInput.getText().toString());

		invite.findViewById(R.id.tv_send_SendInvite).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("13900000002", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(invite.getString(R.string.invite_message) + "\n" + me, sms.getLastSentTextMessageParams().getText());
		assertEquals(invite.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNumberSendsNothing() throws Exception {
		signInNewUser(unique("Kai"));
		ContactSendInviteAct invite = openInvite();
		invite.findViewById(R.id.tv_send_SendInvite).performClick();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(invite.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
	}

	/** The device can send SMS: its SMS service answers with its default subscription. */
	@Before
	public void deviceSendsSms() {
		final Binder binder = new Binder();
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> {
					if (method.getName().equals("asBinder")) {
						return binder;
					}
					Class<?> r = method.getReturnType();
					return r == int.class ? 1 : r == boolean.class ? Boolean.FALSE : null;
				});
		binder.attachInterface(sms, ISms.Stub.DESCRIPTOR);
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	/** Main screen → settings → contacts → add → from the address book. */
	private static ContactSendInviteAct openInvite() {
		ContactActivity contacts = ContactsTest.openContacts();
		contacts.findViewById(R.id.tv_addFriend_ContextView).performClick();
		SelectAddFriendAct menu = Robolectric.buildActivity(SelectAddFriendAct.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
		tap(menu.findViewById(R.id.ll_fromAddressBook_SelectAddFriend));
		return Robolectric.buildActivity(ContactSendInviteAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** The device's phone book: two people with a number each. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().endsWith(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				MatrixCursor photo = new MatrixCursor(projection);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				photo.addRow(new Object[] { png.toByteArray() });
				return photo;
			}
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王芳", "13900000002", 0, 2 });
			c.addRow(new Object[] { "李雷", "13800000001", 0, 1 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
