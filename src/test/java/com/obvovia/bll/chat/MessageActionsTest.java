package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.minezo.api.XpathApi;
import com.obvovia.R;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.chat.store.SessionStore;
import com.obvovia.model.ShareRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONArray;
import org.xjson.JSONObject;

public class MessageActionsTest extends ChatTestBase {
	/** A long press offers delete (here and on the server) and copy (into the input box). */
	@Test
	public void longPressDeletesOrCopies() throws Exception {
		signInWithPeer();
		peer.channel.sendMessage(myId, "删我", null);
		ChatWindowActivity chat = openChatFromPeerText("留我");
		waitUntil("both texts", () -> chat.messages.size() == 2);
		assertEquals(2, serverMessages().length());

		row(chat, 0).performLongClick();
		assertTrue(chat.deleteDialog.isShowing());
		assertEquals(View.VISIBLE, chat.copyButton.getVisibility());
		chat.deleteDialog.findViewById(R.id.tv_delete_ChatDeleteDialog).performClick();
		assertEquals(1, chat.messages.size());
		assertEquals("留我", ((ShareRecord) chat.messages.get(0)).getContent());
		assertEquals(1, MessageStore.getInstance().loadMessages(peer.id.getId(), myId.getId()).size());
		waitUntil("the delete on the server", () -> {
			try {
				return serverMessages().length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		row(chat, 0).performLongClick();
		chat.copyButton.performClick();
		assertFalse(chat.deleteDialog.isShowing());
		assertEquals("留我", ((EditText) chat.findViewById(R.id.et_chat_window_input)).getText().toString());
	}

	/** Chat settings clear the history here and on the server, and block the peer. */
	@Test
	public void settingsClearHistoryAndBlockPeer() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("你好");
		chat.findViewById(R.id.btn_title_switch_sexAndStyle).performClick();
		Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
		ChatSetupActivity setup = Robolectric.buildActivity(ChatSetupActivity.class, open).setup().get();

		setup.findViewById(R.id.tv_chat_setup_clear).performClick();
		assertTrue(setup.clearDialog.isShowing());
		setup.clearDialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(MessageStore.getInstance().loadMessages(peer.id.getId(), myId.getId()).isEmpty());
		assertFalse(SessionStore.getInstance().hasSession(peer.id.getId(), myId.getId()));
		waitUntil("the server's answer", () -> "会话删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, serverMessages().length());

		setup.findViewById(R.id.tv_chat_setup_blacklist).performClick();
		assertTrue(setup.blockDialog.isShowing());
		setup.blockDialog.findViewById(R.id.btn_confirm).performClick();
		waitUntil("the block on the server", () -> {
			try {
				return serverRelations().getJSONArray("blocked").length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		JSONArray blocked = serverRelations().getJSONArray("blocked");
		assertEquals(peer.id, blocked.getJSONObject(0).getMongoId("r_id"));

		// A clear that can't reach the server hides the progress bar again.
		XpathApi.getInstance().setOneConfig(XpathApi.CFG_KEY_API_URL_BASE, "http://127.0.0.1:1/api.php");
		setup.findViewById(R.id.tv_chat_setup_clear).performClick();
		setup.clearDialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(View.VISIBLE, setup.progressBar.getVisibility());
		waitUntil("the failed clear", () -> setup.progressBar.getVisibility() == View.INVISIBLE);
		XpathApi.getInstance().setOneConfig(XpathApi.CFG_KEY_API_URL_BASE, server.getApiUrl());

		shadowOf(chat).receiveResult(open, android.app.Activity.RESULT_CANCELED, null);
		waitUntil("the cleared window", () -> chat.chatAdapter.getCount() == 0);
		// the blocked peer's text is refused by the IM server and never reaches me
		peer.channel.sendMessage(myId, "还在吗", null);
		waitUntil("the refusal to the peer", () -> refused(peer));
		assertTrue(MessageStore.getInstance().loadMessages(peer.id.getId(), myId.getId()).isEmpty());
	}

	static boolean refused(Peer peer) {
		for (JSONObject p : peer.packets) {
			JSONObject error = p.optJSONObject("error");
			if (error != null && error.optInt("code") == 4) {
				return true;
			}
		}
		return false;
	}

	static View row(ChatWindowActivity chat, int i) {
		View row = chat.chatAdapter.getView(i, null, chat.chatListView);
		View bubble = row.findViewById(R.id.ll_chat_window_item_left_pop_bg);
		return bubble != null ? bubble : row.findViewById(R.id.ll_chat_window_item_right_pop_bg);
	}
}
