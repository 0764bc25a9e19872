package com.obvovia.bll.contact;

import static com.obvovia.bll.contact.ContactsTest.call;
import static com.obvovia.bll.contact.ContactsTest.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minezo.net.RelationsApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class FindFriendTest extends AppTestBase {
	@Test
	public void userFoundByNameIsAskedAndBecomesAFriendOnceAccepting() throws Exception {
		String peer = unique("Ulla");
		String peerEmail = peer.toLowerCase() + "@example.com";
		MongoId peerId = idOf(register(peerEmail, peer, "secret1", "F", null));
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();

		FindFriendFromObvoviaAct find = openFindFriend();
		search(find, peer);
		waitUntil("the found user", () -> find.adapter.getCount() == 1);
		TextView add = (TextView) find.adapter.getView(0, null, find.listView).findViewById(R.id.result_addfriend);
		add.performClick();
		waitUntil("the add reply", () -> !find.loadingDialog.isShowing());
		assertEquals(find.getString(R.string.success_add), ShadowToast.getTextOfLatestToast());

		switchTo(peerEmail);
		call(l -> new RelationsApi().confirmPending(l, true, me, "frd", null));
		switchTo(meEmail);
		JSONObject mine = call(l -> new RelationsApi().getList(l, me));
		JSONObject rel = mine.getJSONObject("result").getJSONObject("relations").getJSONArray("followed").getJSONObject(0);
		assertEquals(peerId.getId(), rel.getJSONObject("user").getMongoId("_id").getId());
		assertTrue(rel.getBoolean("rel_vrf"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() throws Exception {
		String prefix = unique("Pg");
		for (int i = 0; i < 21; i++) {
			register(prefix.toLowerCase() + "x" + i + "@example.com", prefix + "x" + i, "secret1", "M", null);
		}
		signInNewUser(unique("Kai"));
		FindFriendFromObvoviaAct find = openFindFriend();
		search(find, prefix);
		waitUntil("the first page", () -> find.adapter.getCount() == 20);
		assertFalse(find.endReached);

		find.listView.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(find.listView).getOnScrollListener().onScrollStateChanged(find.listView, 0);
		waitUntil("the second page", () -> find.adapter.getCount() == 21);
		assertTrue(find.endReached);
	}

	@Test
	public void emptyNameNoMatchAndAFriendAgainAreEachRefused() throws Exception {
		String meEmail = signInNewUser(unique("Kai"));
		String friend = unique("Fred");
		ContactsTest.newFriend(friend, meEmail, Obvovia.getInstance().getCurrentUserMongoId());
		FindFriendFromObvoviaAct find = openFindFriend();
		search(find, "");
		assertEquals(find.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, find.adapter.getCount());

		search(find, unique("Nobody"));
		waitUntil("the no-user dialog", () -> find.noUserDialog.isShowing());
		find.noUserDialog.findViewById(R.id.btn_confirm_DialogNoUser).performClick();
		assertFalse(find.noUserDialog.isShowing());

		search(find, friend);
		waitUntil("the friend found", () -> find.adapter.getCount() == 1);
		TextView add = (TextView) find.adapter.getView(0, null, find.listView).findViewById(R.id.result_addfriend);
		assertEquals("已添加好友", add.getText().toString());
		add.performClick();
		assertEquals("对方已经是您的好友了！", ShadowToast.getTextOfLatestToast());
		assertFalse(find.loadingDialog.isShowing());
	}

	static MongoId idOf(JSONObject registerReply) throws Exception {
		return registerReply.getJSONObject("result").getJSONObject("user").getMongoId("_id");
	}

	static void search(FindFriendFromObvoviaAct find, String name) {
		find.searchEdit.setText(name);
		find.searchEdit.requestFocus();
		shadowOf(find).setCurrentFocus(find.searchEdit);
		find.findViewById(R.id.tv_search_SearchFriend).performClick();
	}

	/** Main screen → settings → contacts → add → from Obvovia. */
	static FindFriendFromObvoviaAct openFindFriend() {
		ContactActivity contacts = ContactsTest.openContacts();
		waitUntil("the friend list", () -> contacts.loadingLayout.getVisibility() == View.GONE);
		contacts.findViewById(R.id.tv_addFriend_ContextView).performClick();
		Intent select = shadowOf(contacts).getNextStartedActivity();
		SelectAddFriendAct menu = Robolectric.buildActivity(SelectAddFriendAct.class, select).setup().get();
		tap(menu.findViewById(R.id.ll_fromObvovia_selectAddFriend));
		return Robolectric.buildActivity(FindFriendFromObvoviaAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}
}
