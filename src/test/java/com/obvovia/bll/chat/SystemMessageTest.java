package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.minezo.net.RelationsApi;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.xjson.JSONArray;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class SystemMessageTest extends ChatTestBase {
	/** Friend requests wait on the chat page's system entry; one is accepted, one declined. */
	@Test
	public void friendRequestsAreAcceptedOrDeclined() throws Exception {
		String me = unique("Ann");
		MongoId meId = register(me.toLowerCase() + "@example.com", me, "secret1", "M", portrait()).getJSONObject("result")
				.getJSONObject("user").getMongoId("_id");
		MongoId amy = requestFriendship(unique("Amy"), meId);
		MongoId ben = requestFriendship(unique("Ben"), meId);
		signIn(me.toLowerCase() + "@example.com", "secret1");
		myId = meId;

		FirstPageAct main = openChatPage();
		TextView count = (TextView) main.chatPage.findViewById(R.id.tv_chat_list_system_count);
		waitUntil("two requests", () -> "2".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE);
		tap(main.chatPage.findViewById(R.id.ll_chat_list_system));
		SystemMessageActivity system = open(main, SystemMessageActivity.class);
		assertEquals(2, system.contentAdapter.getCount());
		View first = row(system, 0);
		assertTrue(((TextView) first.findViewById(R.id.tv_SystemMessage_item_left_content)).getText().toString()
				.endsWith(system.getString(R.string.request_add_friend)));
		String firstName = ((TextView) first.findViewById(R.id.tv_SystemMessage_item_left_content)).getText().toString();
		MongoId accepted = firstName.startsWith("Amy") ? amy : ben;

		first.findViewById(R.id.btn_agree_beFld).performClick();
		assertEquals(1, system.contentAdapter.getCount());
		waitUntil("the answer", () -> system.mainProgress.getVisibility() == View.GONE);
		row(system, 0).findViewById(R.id.btn_disagree_beFld).performClick();
		assertEquals(0, system.contentAdapter.getCount());
		waitUntil("the friendship on the server", () -> {
			try {
				return friends(serverRelations()).contains(accepted.getId());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(accepted.getId(), friends(serverRelations()));
		system.finish();
		main.chatPage.refreshSessionList();
		assertEquals(View.GONE, count.getVisibility());
		tap(main.chatPage.findViewById(R.id.ll_chat_list_system));
		assertEquals(0, open(main, SystemMessageActivity.class).contentAdapter.getCount());
	}

	/** A new user asks me to be friends (api.relations.friend, as that user). */
	static MongoId requestFriendship(String nick, MongoId to) throws Exception {
		MongoId id = register(nick.toLowerCase() + "@example.com", nick, "secret2", "F", null).getJSONObject("result")
				.getJSONObject("user").getMongoId("_id");
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new RelationsApi().addFriend(new Reply(reply), to);
		waitUntil("the request", () -> reply.get() != null);
		return id;
	}

	/** The ids of my confirmed friends, joined by commas. */
	static String friends(JSONObject relations) throws Exception {
		StringBuilder ids = new StringBuilder();
		JSONArray followed = relations.getJSONArray("followed");
		for (int i = 0; i < followed.length(); i++) {
			JSONObject r = followed.getJSONObject(i);
			if ("frd".equals(r.optString("rel_ty")) && r.optBoolean("rel_vrf")) {
				ids.append(ids.length() > 0 ? "," : "").append(r.getMongoId("r_id").getId());
			}
		}
		return ids.toString();
	}

	static View row(SystemMessageActivity system, int i) {
		return system.contentAdapter.getView(i, null, system.contentList);
	}
}
