package com.obvovia.bll.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.minezo.api.XpathApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.LoginRegister.LoginAct;
import com.obvovia.bll.Route.MyAllLinesAct;
import com.obvovia.bll.chat.BlackListUserAct;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.contact.ContactActivity;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.first.Host;
import com.obvovia.user.AccountInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingViewTest extends AppTestBase {
	private static SettingView settings(FirstPageAct main) {
		main.findViewById(R.id.tab_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.settingPage;
	}

	/** The finger slides the switch's thumb to its left or right end. */
	private static void slide(View slip, boolean on) {
		long t = SystemClock.uptimeMillis();
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, on ? slip.getWidth() - 1 : 0, 1, 0));
	}

	@Test
	public void switchesClearHistoryAboutAndTheScreensTheSettingsPageOpens() throws Exception {
		FirstPageAct main = Host.mainScreen(unique("Set"));
		SettingView page = settings(main);
		SharedPreferences alarm = main.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		slide(page.findViewById(R.id.cb_setting_sound), false);
		slide(page.findViewById(R.id.cb_setting_vibrate), true);
		assertFalse(alarm.getBoolean("sound", true));
		assertTrue(alarm.getBoolean("vibrate", false));
		slide(page.findViewById(R.id.cb_setting_sound), true);
		assertTrue(alarm.getBoolean("sound", false));

		String me = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		MessageStore.getInstance().saveMessage(MessageStore.getInstance().generateId(), me, "5100000000000000000000aa", "F", null,
				new java.util.Date().toGMTString(), "你好", "Peer", null);
		assertEquals(1, MessageStore.getInstance().loadMessages("5100000000000000000000aa", me).size());
		page.findViewById(R.id.ic_setting_clearn_chat_history).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitUntil("the history cleared", () -> "清理成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MessageStore.getInstance().loadMessages("5100000000000000000000aa", me).size());

		page.findViewById(R.id.ic_setting_about).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		page.findViewById(R.id.ic_setting_personal_count).performClick();
		Host.next(main, AccountInfoActivity.class);
		assertSame(Obvovia.getInstance().getCurrentUser(), Obvovia.getInstance().getSelectedUser());
		page.findViewById(R.id.cb_setting_blacklist).performClick();
		Host.next(main, BlackListUserAct.class);
		page.findViewById(R.id.ic_setting_contact).performClick();
		Host.next(main, ContactActivity.class);
		page.findViewById(R.id.look_myRout_set).performClick();
		Host.next(main, MyAllLinesAct.class);
		// Nothing in the app opens the personal album: an Intent does.
		PersonalAlbumAct album = Robolectric.buildActivity(PersonalAlbumAct.class, new Intent(main, PersonalAlbumAct.class)).setup().get();
		waitUntil("the empty album's notice", () -> album.findViewById(R.id.per_noti).isShown());
		assertFalse(album.findViewById(R.id.lv_album).isShown());
	}

	@Test
	public void logoutForgetsThePasswordAndReturnsToTheLoginScreen() throws Exception {
		FirstPageAct main = Host.mainScreen(unique("Bye"));
		settings(main).findViewById(R.id.btn_setting_logOut).performClick();
		waitUntil("the logout", () -> Obvovia.getInstance().getCurrentUser() == null);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		Host.next(main, LoginAct.class);
		assertTrue(main.isFinishing());
		assertNull(XpathApi.getInstance().getOneConfig("user_favorite", null));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no auto-login after a logout", Obvovia.getInstance().getCurrentUser());
	}
}
