package com.obvovia.libs.speexjni.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.bll.chat.ToneSource;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

/** In the chat tests' sandbox: a JVM loads libspeex.so into one class loader only. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeexjniActivityTest extends AppTestBase {
	/** The test screen's PTT server is a setting; here it is this machine's relay. */
	@BeforeClass
	public static void pointAtRelay() {
		System.setProperty("obvovia.ptt_host", "127.0.0.1:" + server.getUdpPort());
	}

	@After
	public void quietMicrophone() {
		ShadowAudioRecord.clearSource();
	}

	/** Record to a .spx file and the relay, then play the speech back from the relay and keep it. */
	@Test
	public void recordsSendsAndPlaysBackThroughTheRelay() throws Exception {
		ShadowAudioRecord.setSource(new ToneSource());
		SpeexjniActivity screen = Robolectric.buildActivity(SpeexjniActivity.class).setup().get();

		screen.findViewById(R.id.btn_start_recorder).performClick();
		assertFalse(screen.btnStartRecorder.isEnabled());
		assertTrue(screen.recorder.isRunning());
		Thread.sleep(1500);
		screen.findViewById(R.id.btn_stop_recorder).performClick();
		assertTrue(screen.btnStartRecorder.isEnabled());
		File[] kept = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("10010-\\d+\\.spx"));
		assertEquals(1, kept.length);
		File spx = kept[0];
		byte[] recorded = Files.readAllBytes(spx.toPath());
		assertEquals("#!qspx\n", new String(recorded, 0, 7, "utf-8"));
		assertTrue("frames kept: " + recorded.length, recorded.length > 7 + 10 * 20);

		spx.delete();
		screen.findViewById(R.id.btn_start_player).performClick();
		assertFalse(screen.btnStartPlayer.isEnabled());
		assertTrue(screen.player.isRunning());
		waitUntil("the speech kept", () -> spx.exists());
		waitUntil("the end of the speech", () -> screen.btnStartPlayer.isEnabled() && !screen.player.isRunning());
		assertArrayEquals(recorded, Files.readAllBytes(spx.toPath()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
