package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obvovia.R;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.libs.pttlib.speexjni.Speex;
import com.obvovia.libs.pttlib.transport.AudioUdpTransport;
import com.obvovia.model.ShareRecord;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatRulesTest extends ChatTestBase {
	/** With the IM channel down, a text is not sent: the window says it reconnects, and it does. */
	@Test
	public void textWhileImIsDownIsDroppedAndImReconnects() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("你好");
		ObvoviaIm.getInstance().stop();

		((EditText) chat.findViewById(R.id.et_chat_window_input)).setText("收到吗");
		chat.findViewById(R.id.btn_chat_window_send).performClick();
		assertEquals("会话连接断开，正在重连！", ShadowToast.getTextOfLatestToast());
		waitUntil("the IM channel back", () -> ObvoviaIm.getInstance().isConnected());
		assertNull(peer.last("txt"));
		assertEquals(1, chat.messages.size());
	}

	/** A peer's speech streams from the relay on the first tap, is kept, and plays from the file after. */
	@Test
	public void peerSpeechStreamsThenPlaysFromItsFile() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("听听");
		int sid = 4242;
		int spcid = speak(peer.channel.getPttHost(), peer.channel.getPttPort(), sid, 20);
		peer.channel.sendSpeechMessage(myId, sid, spcid, "语音信息：2.0秒", 2000);
		waitUntil("the speech row", () -> chat.messages.size() == 2);
		ShareRecord speech = (ShareRecord) chat.messages.get(1);
		assertTrue(speech.isValid());

		View bubble = MessageActionsTest.row(chat, 1);
		bubble.performLongClick();
		assertEquals(View.GONE, chat.copyButton.getVisibility());
		chat.deleteDialog.dismiss();

		File kept = new File(chat.getCacheDir(), "obvovia-" + sid + "-" + spcid + ".spx");
		assertFalse(kept.exists());
		bubble.performClick();
		assertTrue(speech.state.receiving);
		waitUntil("the speech kept", () -> !speech.state.receiving && kept.length() >= 7);
		byte[] bytes = Files.readAllBytes(kept.toPath());
		assertEquals("#!qspx\n", new String(bytes, 0, 7, "utf-8"));
		waitUntil("the end of the stream", () -> !speech.state.playing && chat.playerImage == null);
		shadowOf(Looper.getMainLooper()).idle();

		MessageActionsTest.row(chat, 1).performClick();
		assertTrue(speech.state.playing);
		assertFalse(speech.state.receiving);
		waitUntil("the end of the file", () -> !speech.state.playing);
	}

	/** Blocking a peer who is already on the loaded blacklist is refused with a message. */
	@Test
	public void blockingABlockedPeerAgainIsRefused() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("你好");
		chat.findViewById(R.id.btn_title_switch_sexAndStyle).performClick();
		Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
		ChatSetupActivity setup = Robolectric.buildActivity(ChatSetupActivity.class, open).setup().get();
		setup.findViewById(R.id.tv_chat_setup_blacklist).performClick();
		setup.blockDialog.findViewById(R.id.btn_confirm).performClick();
		waitUntil("the block", () -> setup.progressBar.getVisibility() == View.INVISIBLE);

		FirstPageAct main = FirstPageAct.currentInstance;
		main.findViewById(R.id.tab_setting).performClick();
		main.settingPage.findViewById(R.id.cb_setting_blacklist).performClick();
		BlackListUserAct list = open(main, BlackListUserAct.class);
		waitUntil("the blacklist", () -> list.adapter.getCount() == 1);

		setup.findViewById(R.id.tv_chat_setup_blacklist).performClick();
		setup.blockDialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("对方已经在您的黑名单中了。。。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, setup.progressBar.getVisibility());
	}

	/** Another device speaks: frames of a tone through Speex to the relay. Answers the speech id. */
	static int speak(String host, int port, int sid, int packets) throws Exception {
		Speex speex = new Speex(Speex.DEFAULT_BPS);
		short[] pcm = new short[800];
		byte[] spx = new byte[320];
		AudioUdpTransport udp = new AudioUdpTransport(host, port);
		int spcid = udp.startSpeech(sid);
		long t = System.currentTimeMillis();
		for (int p = 0; p < packets; p++) {
			for (int i = 0; i < pcm.length; i++) {
				pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (p * 800 + i) / 8000));
			}
			int len = speex.encode(pcm, 0, pcm.length, spx);
			udp.sendSpeexFrames(t + 100 * p, spx, (short) len);
			Thread.sleep(5);
		}
		udp.endSpeech();
		speex.close();
		return spcid;
	}
}
