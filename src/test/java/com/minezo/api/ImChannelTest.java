package com.minezo.api;

import static org.junit.Assert.assertEquals;

import com.obvovia.AppTestBase;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.model.ShareRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class ImChannelTest extends AppTestBase {
	@Test
	public void twoSignedInUsersExchangeTexts() throws Exception {
		String me = unique("Ann");
		signInNewUser(me);
		final MongoId myId = Obvovia.getInstance().getCurrentUserMongoId();
		waitUntil("my IM channel", () -> ObvoviaIm.getInstance().connected);

		String peer = unique("Bob");
		JSONObject reply = register(peer.toLowerCase() + "@example.com", peer, "secret2", "M", null);
		MongoId peerId = reply.getJSONObject("result").getJSONObject("user").getMongoId("_id");
		final List<JSONObject> peerPackets = new CopyOnWriteArrayList<JSONObject>();
		final List<Exception> peerFailures = new CopyOnWriteArrayList<Exception>();
		XpathImChannel peerChannel = new XpathImChannel("im", XpathApi.getInstance(), new XpathImChannelListener() {
			public void onImPacket(XpathImChannel im, JSONObject packet) {
				peerPackets.add(packet);
			}

			public void onImFailed(XpathImChannel im, Exception e) {
				peerFailures.add(e);
			}

			public void onImConnected(XpathImChannel im) {
			}
		}, peerId.getId(), peer);
		peerChannel.start();
		try {
			waitUntil("the peer's IM channel", () -> !peerPackets.isEmpty());

			ObvoviaIm.getInstance().imChannel.sendMessage(peerId, "早上好", null);
			waitUntil("my text at the peer", () -> textOf(peerPackets) != null);
			assertEquals("早上好", textOf(peerPackets).optString("txt"));
			assertEquals(me + "<" + myId.getId() + ">", textOf(peerPackets).optString("from"));

			peerChannel.sendMessage(myId, "你好", null);
			waitUntil("the peer's text in my store",
					() -> !MessageStore.getInstance().loadMessages(peerId.getId(), myId.getId()).isEmpty());
			ShareRecord got = (ShareRecord) MessageStore.getInstance().loadMessages(peerId.getId(), myId.getId()).get(0);
			assertEquals("你好", got.getContent());

			// A text that fits when sent outgrows the buffer once the server adds its sender and
			// time: the peer's channel reports the failure, so it can connect again.
			ObvoviaIm.getInstance().imChannel.sendMessage(peerId, new String(new char[1880]).replace('\0', 'a'), null);
			waitUntil("the peer's failure", () -> !peerFailures.isEmpty());
		} finally {
			peerChannel.cleanUp();
		}
	}

	private static JSONObject textOf(List<JSONObject> packets) {
		for (JSONObject packet : packets) {
			if ("p2p".equals(packet.optString("type"))) {
				return packet.optJSONObject("message");
			}
		}
		return null;
	}
}
