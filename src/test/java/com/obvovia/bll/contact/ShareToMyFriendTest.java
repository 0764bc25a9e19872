package com.obvovia.bll.contact;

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

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.date.UserProfileActivity;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.model.Photo;
import com.obvovia.model.ShareRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class ShareToMyFriendTest extends AppTestBase {
	@Test
	public void checkedFriendGetsTheUserIntroducedOverIm() throws Exception {
		String cora = unique("Cora");
		MongoId coraId = idOf(register(cora.toLowerCase() + "@example.com", cora, "secret1", "F", null));
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		String ben = unique("Ben");
		MongoId benId = newFriend(ben, meEmail, me);
		waitUntil("my IM channel", () -> ObvoviaIm.getInstance().connected);

		ShareToMyFriendAct share = openShare(coraId, cora, "F");
		waitUntil("the friend list", () -> share.adapter.getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		share.listView.getOnItemClickListener().onItemClick(share.listView, rowOf(share.listView, ben), 1, 0);
		share.findViewById(R.id.tv_invite_ShareToMyFriend).performClick();
		assertTrue(share.isFinishing());

		ContactsTest.switchTo(ben.toLowerCase() + "@example.com");
		waitUntil("the introduction at Ben", () -> !MessageStore.getInstance().loadMessages(me.getId(), benId.getId()).isEmpty());
		ShareRecord got = (ShareRecord) MessageStore.getInstance().loadMessages(me.getId(), benId.getId()).get(0);
		JSONObject shared = new JSONObject(got.getExtrasJson()).getJSONArray("share").getJSONObject(0);
		assertEquals(coraId.getId(), shared.getString("uid"));
		assertEquals(cora, shared.getString("nm"));
		assertEquals("F", shared.getString("gd"));
	}

	@Test
	public void inviteWithNoFriendCheckedIsRefusedAndSearchNarrowsTheList() throws Exception {
		String cora = unique("Cora");
		MongoId coraId = idOf(register(cora.toLowerCase() + "@example.com", cora, "secret1", "F", null));
		String meEmail = signInNewUser(unique("Kai"));
		MongoId me = Obvovia.getInstance().getCurrentUserMongoId();
		String ben = unique("Ben"), dan = unique("Dan");
		newFriend(ben, meEmail, me);
		newFriend(dan, meEmail, me);
		waitUntil("my IM channel", () -> ObvoviaIm.getInstance().connected);

		ShareToMyFriendAct share = openShare(coraId, cora, "F");
		waitUntil("the friend list", () -> share.adapter.getCount() == 2);
		share.searchEdit.setText(dan);
		assertEquals(1, share.adapter.getCount());
		share.searchEdit.setText("");
		assertEquals(2, share.adapter.getCount());

		share.findViewById(R.id.tv_invite_ShareToMyFriend).performClick();
		assertEquals("请选择要邀请的好友", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	/** A fellow traveller's profile (the current contact) → share → to my friends. */
	private static ShareToMyFriendAct openShare(MongoId id, String nickname, String gender) {
		Photo contact = new Photo();
		contact.setUserId(id);
		contact.setNickname(nickname);
		contact.setGender(gender);
		Obvovia.getInstance().setCurrentContact(contact);
		Obvovia.getInstance().setCurrentUserId(id);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.tv_user_profile_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_contactBook_DateShareDialog).performClick();
		Intent opened = shadowOf(profile).getNextStartedActivity();
		return Robolectric.buildActivity(ShareToMyFriendAct.class, opened).setup().get();
	}
}
