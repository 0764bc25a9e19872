package com.obvovia.bll.contact;

import static com.obvovia.bll.contact.ContactsTest.call;
import static com.obvovia.bll.contact.ContactsTest.newFriend;
import static com.obvovia.bll.contact.ContactsTest.rowOf;
import static com.obvovia.bll.contact.FindFriendTest.idOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.minezo.api.XpathImChannel;
import com.minezo.net.RelationsApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.chat.ChatWindowActivity;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONArray;
import org.xjson.MongoId;

public class ContactDetailTest extends AppTestBase {
	@Test
	public void introducedUserCardOpensFromTheChatAndAsksForFriendship() throws Exception {
		String cora = unique("Cora");
		MongoId coraId = idOf(register(cora.toLowerCase() + "@example.com", cora, "secret1", "F", null));
		String ben = unique("Ben");
		MongoId benId = idOf(register(ben.toLowerCase() + "@example.com", ben, "secret1", "M", null));
		signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		waitUntil("my IM channel", () -> ObvoviaIm.getInstance().connected);
		XpathImChannel im = ObvoviaIm.getInstance().imChannel;
		XpathImChannel.Introduction intro = im.new Introduction();
		intro.uid = coraId;
		intro.nm = cora;
		intro.gd = "F";
		im.introduceUsersToFriend(benId, Collections.singletonList(intro), null);

		ContactsTest.switchTo(ben.toLowerCase() + "@example.com");
		waitUntil("the introduction", () -> !MessageStore.getInstance().loadMessages(me.getId(), benId.getId()).isEmpty());
		ContactDetailAct card = openCardFromChat(me);
		waitUntil("the profile", () -> card.progressBar.getVisibility() == View.GONE);
		assertEquals(cora, card.nameView.getText().toString());
		assertEquals(cora.toLowerCase() + "@example.com", card.accountView.getText().toString());

		card.findViewById(R.id.tv_add_contact).performClick();
		waitUntil("the add reply", () -> !card.loadingDialog.isShowing());
		assertEquals(card.getString(R.string.success_add), ShadowToast.getTextOfLatestToast());
		JSONArray mine = call(l -> new RelationsApi().getList(l, null)).getJSONObject("result")
				.getJSONObject("relations").getJSONArray("followed");
		assertEquals(coraId.getId(), mine.getJSONObject(0).getJSONObject("user").getMongoId("_id").getId());
		assertFalse(mine.getJSONObject(0).getBoolean("rel_vrf"));
	}

	@Test
	public void friendGetsAMemoNameAndIsDeleted() throws Exception {
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		String friend = unique("Dora");
		MongoId friendId = newFriend(friend, meEmail, me);

		ContactUserDetailInfoAct detail = openDetail(friend);
		waitUntil("the profile", () -> detail.progressBar.getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, detail.setDisplayNameView.getVisibility());

		detail.setDisplayNameView.performClick();
		assertTrue(detail.setMemoDialog.isShowing());
		((EditText) detail.setMemoDialogView.findViewById(R.id.edt_memoDisplayNameDialog)).setText("老同学");
		detail.setMemoDialogView.findViewById(R.id.btn_setDisplayName_SetMemoDisplayNameDialog).performClick();
		waitUntil("the memo reply", () -> detail.progressBar.getVisibility() != View.VISIBLE);
		assertEquals("老同学", detail.nameView.getText().toString());
		assertEquals("老同学", ContactManager.getInstance().getContacts().get(0).getMemoName());
		assertEquals("老同学", call(l -> new RelationsApi().getList(l, null)).getJSONObject("result").getJSONObject("relations")
				.getJSONArray("followed").getJSONObject(0).getString("memo_nm"));

		detail.deleteView.performClick();
		assertTrue(detail.deleteDialog.isShowing());
		detail.deleteDialogView.findViewById(R.id.btn_delete_deletContactDialog).performClick();
		assertTrue(ContactManager.getInstance().getContacts().isEmpty());
		waitUntil("the screen to close", () -> detail.isFinishing());
		assertEquals(detail.getString(R.string.delete_contact_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(0, call(l -> new RelationsApi().getList(l, friendId)).getJSONObject("result").getJSONObject("relations")
				.getJSONArray("followed").length());
	}

	@Test
	public void aFriendIsNotAskedAgainAndAStrangerHasNoFriendActions() throws Exception {
		String stranger = unique("Sam");
		register(stranger.toLowerCase() + "@example.com", stranger, "secret1", "M", null);
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		String friend = unique("Erik");
		MongoId friendId = newFriend(friend, meEmail, me);
		openDetail(friend).finish();

		ContactDetailAct card = openCard(friendId);
		card.findViewById(R.id.tv_add_contact).performClick();
		assertEquals("对方已经是您的好友了！", ShadowToast.getTextOfLatestToast());
		assertFalse(card.loadingDialog.isShowing());

		FindFriendFromObvoviaAct find = FindFriendTest.openFindFriend();
		FindFriendTest.search(find, stranger);
		waitUntil("the stranger found", () -> find.adapter.getCount() == 1);
		find.listView.getOnItemClickListener().onItemClick(find.listView, null, 0, 0);
		ContactUserDetailInfoAct detail = Robolectric.buildActivity(ContactUserDetailInfoAct.class).setup().get();
		assertEquals(stranger, detail.nameView.getText().toString());
		assertEquals(View.GONE, detail.deleteView.getVisibility());
		assertEquals(View.GONE, detail.setDisplayNameView.getVisibility());
	}

	/** The chat with the introducer: tapping the shared user's picture opens the card. */
	private static ContactDetailAct openCardFromChat(MongoId introducer) {
		Photo peer = new Photo();
		peer.setUserId(introducer);
		peer.setGender("M");
		Obvovia.getInstance().setCurrentContact(peer);
		Obvovia.getInstance().setCurrentUserId(introducer);
		ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class).setup().get();
		View shared = ((BaseAdapter) chat.chatAdapter).getView(0, null, null);
		shared.findViewById(R.id.iv_chat_window_item_Introduce_left_picture).performClick();
		return Robolectric.buildActivity(ContactDetailAct.class, shadowOf(chat).getNextStartedActivity()).setup().get();
	}

	/** The chat's shared-user card opens the card with the user's id (as ShareUserClickListener does). */
	private static ContactDetailAct openCard(MongoId userId) {
		Intent intent = new Intent(Obvovia.getInstance(), ContactDetailAct.class).putExtra("intent_user_id", userId.getId());
		return Robolectric.buildActivity(ContactDetailAct.class, intent).setup().get();
	}

	/** Main screen → settings → contacts → tap the friend (the selected user) → the detail screen. */
	private static ContactUserDetailInfoAct openDetail(String nickname) {
		ContactActivity contacts = ContactsTest.openContacts();
		waitUntil("the friend list", () -> contacts.adapter.getCount() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		View row = rowOf(contacts.listView, nickname);
		contacts.listView.getOnItemClickListener().onItemClick(contacts.listView, row, 1, 0);
		return Robolectric.buildActivity(ContactUserDetailInfoAct.class, new Intent(contacts, ContactUserDetailInfoAct.class)).setup().get();
	}
}
