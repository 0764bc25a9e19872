package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvovia.app.Obvovia;
import com.obvovia.libs.pttlib.speexjni.Speex;
import com.obvovia.libs.pttlib.transport.AudioUdpTransport;
import com.obvovia.libs.pttlib.transport.IAudioUdpTransportListener;
import com.obvovia.libs.pttlib.transport.SpxData;
import com.obvovia.model.ShareRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.xjson.JSONObject;

public class VoiceTest extends ChatTestBase {
	@After
	public void quietMicrophone() {
		ShadowAudioRecord.clearSource();
	}

	/** Hold to talk records through Speex to the relay and a .spx file, sends it, and plays it back. */
	@Test
	public void heldTalkIsRecordedSentAndPlayed() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("说句话");
		ShadowAudioRecord.setSource(new ToneSource());

		holdToTalk(chat, 2500);
		waitUntil("the speech at the peer", () -> peer.last("ext") != null);
		JSONObject message = peer.last("ext");
		JSONObject ptt = message.getJSONObject("ext").getJSONObject("ptt");
		assertTrue(message.optString("txt"), message.optString("txt").matches("语音信息：\\d\\.\\d秒"));
		assertEquals(Obvovia.getInstance().getCurrentUser().getSid(), ptt.getInt("owsid"));
		assertTrue(ptt.toString(), ptt.getInt("duration") >= 1500);
		waitUntil("the speech row", () -> chat.messages.size() == 2 && ((ShareRecord) chat.messages.get(1)).isValid());

		File spx = new File(chat.getCacheDir(), "obvovia-" + ptt.getInt("owsid") + "-" + ptt.getInt("spcid") + ".spx");
		byte[] kept = Files.readAllBytes(spx.toPath());
		assertEquals("#!qspx\n", new String(kept, 0, 7, "utf-8"));

		// the peer's device fetches the speech from the relay, and its frames decode to the tone
		final AtomicReference<List> heard = new AtomicReference<List>();
		new AudioUdpTransport(ptt.getString("host"), ptt.getInt("port")).startReceive(new Frames(heard), null,
				ptt.getInt("owsid"), ptt.getInt("spcid"));
		waitUntil("the speech from the relay", () -> heard.get() != null);
		assertTrue(heard.get().size() >= 15);
		int sent = 0;
		for (Object frame : heard.get()) {
			sent += 1 + ((SpxData) frame).getLength();
		}
		assertEquals(kept.length - 7, sent);
		SpxData first = (SpxData) heard.get().get(3);
		short[] pcm = new short[1600];
		assertEquals(800, new Speex(Speex.DEFAULT_BPS).decode(first.getSpeexData(), first.getLength(), pcm));
		int peak = 0;
		for (short s : pcm) {
			peak = Math.max(peak, Math.abs(s));
		}
		assertTrue("decoded peak " + peak, peak > 2000);

		// tap the row: the kept file plays through the AudioTrack until its end
		ShareRecord row = (ShareRecord) chat.messages.get(1);
		chat.chatAdapter.getView(1, null, chat.chatListView).findViewById(com.obvovia.R.id.ll_chat_window_item_right_pop_bg)
				.performClick();
		assertTrue(row.state.playing);
		assertTrue(chat.speexPlayer.isRunning());
		waitUntil("the end of the playback", () -> !row.state.playing);
		assertNull(chat.playerImage);
	}

	/** A touch shorter than 15 frames sends nothing and shows the too-short tip, which hides itself. */
	@Test
	public void tooShortTalkIsNotSent() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("说句话");
		ShadowAudioRecord.setSource(new ToneSource());

		holdToTalk(chat, 600);
		assertTrue(chat.timePopup.isShowing());
		waitUntil("the tip hides", () -> !chat.timePopup.isShowing());
		assertNull(peer.last("ext"));
		assertEquals(1, chat.messages.size());
		assertFalse(chat.recordPopup.isShowing());
	}

	static class Frames implements IAudioUdpTransportListener {
		final AtomicReference<List> heard;

		Frames(AtomicReference<List> heard) {
			this.heard = heard;
		}

		public void onAudioUdpPacket(Object param, int sid, int speechId, SpxData speex) {
		}

		public void onAudioReceiverEnd(Object param, int sid, int speechId, List data) {
			heard.set(new java.util.ArrayList(data));
		}
	}
}
