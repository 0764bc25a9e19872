package com.obvovia.bll.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathImChannel;
import com.minezo.api.XpathImChannelListener;
import com.minezo.net.RelationsApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.first.FirstPageAct;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.xjson.JSONArray;
import org.xjson.JSONObject;
import org.xjson.MongoId;

/** A signed-in user, a second signed-up user on his own IM channel, and the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ChatTestBase extends AppTestBase {
	MongoId myId;
	Peer peer;

	static class Peer {
		String nick;
		MongoId id;
		XpathImChannel channel;
		final List<JSONObject> packets = new CopyOnWriteArrayList<JSONObject>();

		/** The message of the last p2p packet whose message has the key, or null. */
		JSONObject last(String key) {
			JSONObject found = null;
			for (JSONObject p : packets) {
				if ("p2p".equals(p.optString("type")) && p.optJSONObject("message").has(key)) {
					found = p.optJSONObject("message");
				}
			}
			return found;
		}
	}

	/**
	 * The peer signs up and opens his IM channel first: a sign-up signs the app's backend session in
	 * as the new user, and the IM server admits a channel by that session. Then I sign in.
	 */
	void signInWithPeer() throws Exception {
		signInWithPeer(unique("Bob"));
	}

	/** As signInWithPeer(), the peer named nick. */
	void signInWithPeer(String nick) throws Exception {
		final Peer p = new Peer();
		p.nick = nick;
		JSONObject reply = register(p.nick.toLowerCase() + "@example.com", p.nick, "secret2", "F", null);
		p.id = reply.getJSONObject("result").getJSONObject("user").getMongoId("_id");
		XpathApi.getInstance().setOneConfig(XpathApi.CFG_KEY_IM_HOST, server.getImHost());
		p.channel = new XpathImChannel("im", XpathApi.getInstance(), new XpathImChannelListener() {
			public void onImPacket(XpathImChannel im, JSONObject packet) {
				p.packets.add(packet);
			}

			public void onImFailed(XpathImChannel im, Exception e) {
			}

			public void onImConnected(XpathImChannel im) {
			}
		}, p.id.getId(), p.nick);
		p.channel.start();
		waitUntil("the peer's IM channel", () -> !p.packets.isEmpty());
		peer = p;
		String me = unique("Ann");
		register(me.toLowerCase() + "@example.com", me, "secret1", "M", portrait());
		signIn(me.toLowerCase() + "@example.com", "secret1");
		myId = Obvovia.getInstance().getCurrentUserMongoId();
		waitUntil("my IM channel", () -> ObvoviaIm.getInstance().connected);

	}

	/** A small JPEG, as the camera leaves it. */
	static File portrait() throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		File file = File.createTempFile("portrait", ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** The app's backend calls end and answer within the test that made them, not in the next one. */
	@After
	public void settle() {
		if (peer != null) {
			peer.channel.cleanUp();
		}
		waitUntil("the app's backend calls", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof XpathApiTask && t.isAlive()) {
					return false;
				}
			}
			return true;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The peer's text starts a session; the chat page lists it and its row opens the chat window. */
	ChatWindowActivity openChatFromPeerText(String text) throws Exception {
		peer.channel.sendMessage(myId, text, null);
		FirstPageAct main = openChatPage();
		waitUntil("the session row", () -> {
			main.chatPage.refreshSessionList();
			return main.chatPage.getAdapter().getCount() == 1;
		});
		ChatWindowActivity chat = openSession(main, 0);
		waitUntil("the history", () -> chat.chatAdapter.getCount() >= 1);
		return chat;
	}

	/** My messages with the peer as the server keeps them (api.messages.getMessages). */
	JSONArray serverMessages() throws Exception {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", peer.id.getId());
		XpathApi.getInstance().apiCall("test", new Reply(reply), "api.messages.getMessages", params, null, true);
		waitUntil("the server's messages", () -> reply.get() != null);
		return ((JSONObject) reply.get()).getJSONObject("result").getJSONArray("messages");
	}

	/** My relations as the server keeps them (api.relations.getList). */
	JSONObject serverRelations() throws Exception {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		new RelationsApi().getList(new Reply(reply), myId);
		waitUntil("the server's relations", () -> reply.get() != null);
		return ((JSONObject) reply.get()).getJSONObject("result").getJSONObject("relations");
	}

	/** Holds the talk button down for ms, idling the screen meanwhile, then lets it go. */
	static void holdToTalk(ChatWindowActivity chat, long ms) {
		View talk = chat.findViewById(R.id.chat_talk_linear);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		talk.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The main screen as the sign-in opens it, on its chat sessions page. */
	FirstPageAct openChatPage() {
		FirstPageAct main = Robolectric.buildActivity(FirstPageAct.class).setup().get();
		main.findViewById(R.id.tab_chat).performClick();
		return main;
	}

	/** Taps the chat page's session row and opens the chat window it starts. */
	ChatWindowActivity openSession(FirstPageAct main, int row) {
		ListView list = (ListView) main.chatPage.findViewById(R.id.lv_chat_list);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
		return open(main, ChatWindowActivity.class);
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivity();
		while (started != null && !cls.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(cls, started).setup().get();
	}
}
