package com.obvovia.bll.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.minezo.net.FilesApi;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.ContentTestBase;
import com.obvovia.bll.chat.ChatWindowActivity;
import com.obvovia.bll.contact.ShareToMyFriendAct;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Photo;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class UserProfileActivityTest extends ContentTestBase {
	/** A fellow traveller's card shows the profile and cover; chat, share by SMS or to friends, add friend. */
	@Test
	public void profileCardChatsSharesAndAddsFriend() throws Exception {
		String peer = unique("Cover");
		JSONObject reply = register(peer.toLowerCase() + "@example.com", peer, "secret2", "F", portrait());
		saveRoute(DateViewTest.LINE2, "西直门", "阜成门");
		AtomicReference<Object> cover = new AtomicReference<Object>();
		new FilesApi().uploadFiles(new Reply(cover), new File[] { portrait() }, "cov", null, null);
		waitUntil("the cover", () -> cover.get() != null);
		String me = unique("Viewer");
		signInWithPortrait(me, "M");
		saveRoute(DateViewTest.LINE2, "西直门", "阜成门");
		loadRoutes();

		UserProfileActivity card = openCard(peer);
		assertEquals(peer, card.nicknameText.getText().toString());
		waitUntil("the cover picture", () -> card.profile.getCoverUri() != null && card.pictureView.getDrawable() != null);
		assertEquals(reply.getJSONObject("result").getJSONObject("user").getMongoId("_id").getId(),
				card.profile.getUserId().getId());

		card.chatText.performClick();
		assertEquals(ChatWindowActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		card.shareText.performClick();
		assertTrue(card.shareDialog.isShowing());
		card.shareDialog.findViewById(R.id.tv_PhoneBook_DateShareDialog).performClick();
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(me + "向你推荐了一位同路人：\n" + peer, sms.getStringExtra("sms_body"));
		assertFalse(card.shareDialog.isShowing());
		card.shareText.performClick();
		card.shareDialog.findViewById(R.id.tv_contactBook_DateShareDialog).performClick();
		assertEquals(ShareToMyFriendAct.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		card.addFriendText.performClick();
		assertEquals(View.VISIBLE, card.progressBar.getVisibility());
		waitUntil("the friend request", () -> card.progressBar.getVisibility() == View.GONE);
		assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
	}

	/** A card whose user the server doesn't know tells that the profile and the friend request failed. */
	@Test
	public void unknownUserShowsItsFailures() throws Exception {
		signInWithRoute(unique("Asker"), "F");
		Photo gone = new Photo();
		gone.setUserId(new MongoId("5f0000000000000000000000"));
		gone.setNickname("离开的人");
		gone.setGender("M");
		Obvovia.getInstance().setCurrentContact(gone);
		Obvovia.getInstance().setCurrentUserId(gone.getUserId());
		UserProfileActivity card = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		waitUntil("the profile failure", () -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("离开的人", card.nicknameText.getText().toString());

		ShadowToast.reset();
		card.addFriendText.performClick();
		waitUntil("the friend failure", () -> "添加好友失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, card.progressBar.getVisibility());
	}

	/** The fellow-travellers grid: tapping the peer's portrait makes him the current contact; his card opens by an Intent. */
	static UserProfileActivity openCard(String peer) {
		FirstPageAct first = openFirstPage();
		first.findViewById(R.id.tab_date).performClick();
		DateView date = first.datePage;
		waitUntil("the users", () -> !date.loadingDialog.isShowing() && DateViewTest.names(date).contains(peer));
		GridView grid = date.gridView;
		View cell = date.gridAdapter.getView(DateViewTest.names(date).indexOf(peer), null, grid);
		cell.findViewById(R.id.iv_date_view_gv_item_portrait).performClick();
		assertNotNull(shadowOf(first).getNextStartedActivity());
		assertEquals(peer, Obvovia.getInstance().getCurrentContact().getNickname());
		return Robolectric.buildActivity(UserProfileActivity.class).setup().get();
	}
}
