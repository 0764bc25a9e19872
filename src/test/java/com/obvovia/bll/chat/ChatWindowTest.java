package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.ShareRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatWindowTest extends ChatTestBase {
	/** The peer's text opens a session; the window shows it, sends a typed text and a quick phrase. */
	@Test
	public void textsGoBothWaysAndStay() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("你好");
		assertEquals("你好", ((ShareRecord) chat.messages.get(0)).getContent());
		assertEquals(peer.nick, ((TextView) chat.findViewById(R.id.text_title_text)).getText().toString());

		EditText input = (EditText) chat.findViewById(R.id.et_chat_window_input);
		input.setText("早上好");
		chat.findViewById(R.id.btn_chat_window_send).performClick();
		waitUntil("my text at the peer", () -> peer.last("txt") != null);
		assertEquals("早上好", peer.last("txt").optString("txt"));
		assertEquals("", input.getText().toString());
		waitUntil("my text in the list", () -> chat.chatAdapter.getCount() == 2);

		tap((View) chat.findViewById(R.id.btn_chat_window_showPop).getParent()); // a finger on the word 常用语
		assertEquals("the phrase panel is open", View.VISIBLE, chat.findViewById(R.id.layout_custom_popup).getVisibility());
		ListView phrases = (ListView) chat.findViewById(R.id.lv_custom_popup);
		shadowOf(phrases).performItemClick(0);
		String phrase = chat.getResources().getStringArray(R.array.greetings_send)[0];
		waitUntil("the quick phrase at the peer", () -> phrase.equals(peer.last("txt").optString("txt")));
		waitUntil("both my texts stored", () -> chat.chatAdapter.getCount() == 3);
	}

	@Test
	public void aPeerWithADollarInHisNameIsShownInTheTextNamingHim() throws Exception {
		signInWithPeer(unique("Bo") + "$");
		ChatWindowActivity chat = openChatFromPeerText("%sender%到了");
		View row = chat.chatAdapter.getView(0, null, chat.chatListView);
		assertEquals(peer.nick + "到了", ((TextView) row.findViewById(R.id.tv_chat_window_item_left_content)).getText().toString());
	}

	/** An empty message is not sent: the window says so. */
	@Test
	public void emptyTextIsRefused() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("在吗");
		chat.findViewById(R.id.btn_chat_window_send).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertNull(peer.last("txt"));
		assertTrue(chat.messages.size() <= 1);
	}
}
