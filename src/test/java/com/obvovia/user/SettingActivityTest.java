package com.obvovia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.ViewExt.SlipButton;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.first.FirstPageAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The older settings screen, opened by an Intent (nothing in the app opens it). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest extends AppTestBase {

	/** Drags the switch's thumb and lets go at x. */
	static void slide(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
	}

	@Test
	public void switchesAreStoredAndHistoryIsCleared() throws Exception {
		signInNewUser(unique("Settings"));
		String me = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		String peer = "5100000000000000000000aa";
		Robolectric.buildActivity(FirstPageAct.class).setup();
		MessageStore.getInstance().saveMessage(null, me, peer, "F", null, new java.util.Date().toString(), "早上好", "Peer", null);
		assertEquals(1, MessageStore.getInstance().loadMessages(peer, me).size());

		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SlipButton sound = (SlipButton) s.findViewById(R.id.cb_setting_sound);
		SlipButton vibrate = (SlipButton) s.findViewById(R.id.cb_setting_vibrate);
		assertTrue(sound.checked);
		assertFalse(vibrate.checked);
		slide(sound, 0);
		slide(vibrate, vibrate.getWidth() - 1);
		SharedPreferences alarm = s.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		assertFalse(alarm.getBoolean("sound", true));
		assertTrue(alarm.getBoolean("vibrate", false));

		s.findViewById(R.id.ic_setting_clearn_chat_history).performClick();
		waitUntil("the clearing", () -> "清理成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MessageStore.getInstance().loadMessages(peer, me).size());

		s.findViewById(R.id.btn_title_back).performClick();
		assertTrue(s.isFinishing());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((SlipButton) again.findViewById(R.id.cb_setting_sound)).checked);
		assertTrue(((SlipButton) again.findViewById(R.id.cb_setting_vibrate)).checked);
	}

	/** Letting go of a switch on the side it already is on changes nothing. */
	@Test
	public void switchReleasedOnSameSideKeepsSetting() throws Exception {
		signInNewUser(unique("Settings"));
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SlipButton sound = (SlipButton) s.findViewById(R.id.cb_setting_sound);
		slide(sound, sound.getWidth() - 1);
		assertTrue(sound.checked);
		assertFalse(s.getSharedPreferences("alarm", Context.MODE_PRIVATE).contains("sound"));
	}
}
