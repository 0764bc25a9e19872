package com.obvovia.bll.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.minezo.net.RelationsApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Photo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class ContactsTest extends AppTestBase {
	@Test
	public void contactsListGroupsFriendsByPinyinLetter() throws Exception {
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		String zhang = unique("张"), li = unique("李");
		newFriend(zhang, meEmail, me);
		newFriend(li, meEmail, me);

		ContactActivity contacts = openContacts();
		waitUntil("the friend list", () -> contacts.adapter.getCount() == 2);
		assertEquals("L", rowText(contacts, 0, R.id.tv_alphabet_Contact));
		assertEquals(li, rowText(contacts, 0, R.id.tv_name_Contact));
		assertEquals("Z", rowText(contacts, 1, R.id.tv_alphabet_Contact));
		assertEquals(zhang, rowText(contacts, 1, R.id.tv_name_Contact));
	}

	@Test
	public void searchNarrowsDeleteUnfriendsAndRefreshReloads() throws Exception {
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		String wang = unique("王"), wu = unique("吴");
		newFriend(wang, meEmail, me);
		MongoId wuId = newFriend(wu, meEmail, me);
		ContactActivity contacts = openContacts();
		waitUntil("the friend list", () -> contacts.adapter.getCount() == 2);

		contacts.searchEdit.setText(wu);
		assertEquals(1, contacts.adapter.getCount());
		assertEquals(wu, rowText(contacts, 0, R.id.tv_name_Contact));
		contacts.searchEdit.setText("");
		assertEquals(2, contacts.adapter.getCount());

		shadowOf(Looper.getMainLooper()).idle();
		View row = rowOf(contacts.listView, wu);
		contacts.listView.getOnItemLongClickListener().onItemLongClick(contacts.listView, row, 2, 0);
		assertTrue(contacts.deleteDialog.isShowing());
		assertEquals(wu, ((TextView) contacts.dialogView.findViewById(R.id.tv_name_DeleteContactDialog)).getText().toString());
		contacts.dialogView.findViewById(R.id.btn_delete_deletContactDialog).performClick();
		assertEquals(1, contacts.adapter.getCount());
		waitUntil("the unfriend reply", () -> contacts.progressBar.getVisibility() != View.VISIBLE);

		assertEquals(0, call(l -> new RelationsApi().getList(l, wuId)).getJSONObject("result").getJSONObject("relations")
				.getJSONArray("followed").length());

		String an = unique("安");
		newFriend(an, meEmail, me);
		new ContactRefreshListener(contacts).onRefresh(contacts.listView);
		waitUntil("the refreshed list", () -> contacts.adapter.getCount() == 2);
		assertEquals(an, rowText(contacts, 0, R.id.tv_name_Contact));
		assertEquals(wang, rowText(contacts, 1, R.id.tv_name_Contact));
	}

	static View rowOf(ListView list, String nickname) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object tag = list.getChildAt(i).getTag();
			if (tag instanceof Photo && nickname.equals(((Photo) tag).getNickname())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + nickname);
	}

	/** The main screen's settings page → contacts. */
	static ContactActivity openContacts() {
		FirstPageAct host = Robolectric.buildActivity(FirstPageAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		host.settingPage.findViewById(R.id.ic_setting_contact).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(ContactActivity.class, opened).setup().get();
	}

	private static String rowText(ContactActivity contacts, int position, int id) {
		View row = contacts.adapter.getView(position, null, contacts.listView);
		TextView text = (TextView) row.findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	/** A new user that asks me for friendship; I accept it, and am signed in again. */
	static MongoId newFriend(String nickname, String meEmail, MongoId me) throws Exception {
		String email = switchToNewUser(nickname);
		MongoId id = Obvovia.getInstance().getCurrentUserMongoId();
		call(l -> new RelationsApi().addFriend(l, me));
		switchTo(meEmail);
		call(l -> new RelationsApi().confirmPending(l, true, id, "frd", null));
		return id;
	}

	static String switchToNewUser(String nickname) throws Exception {
		signOut();
		return signInNewUser(nickname);
	}

	static void switchTo(String email) {
		signOut();
		signIn(email, "secret1");
	}

	private static void signOut() {
		ObvoviaIm.getInstance().stop();
		Obvovia.getInstance().logout();
	}

	interface Call {
		Object start(Reply l) throws Exception;
	}

	static JSONObject call(Call c) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		c.start(new Reply(reply));
		waitUntil("the reply", () -> reply.get() != null);
		assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject && ((JSONObject) reply.get()).optBoolean("succeeded"));
		return (JSONObject) reply.get();
	}
}
