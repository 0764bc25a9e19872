package com.obvovia.bll.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.first.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTestBase {
	private ObvoviaLoginAct openOwnLogin() {
		LoginAct hub = Robolectric.buildActivity(LoginAct.class).setup().get();
		hub.findViewById(R.id.tv_login_forward).performClick();
		ObvoviaLoginAct login = Host.next(hub, ObvoviaLoginAct.class);
		Host.onTop(ObvoviaLoginAct.class);
		return login;
	}

	private static void submit(ObvoviaLoginAct login, String account, String password) {
		((EditText) login.findViewById(R.id.et_user_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(password);
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.et_user_login_pwd));
		login.findViewById(R.id.btn_user_login).performClick();
	}

	@Test
	public void ownAccountSignsInToTheMainScreen() throws Exception {
		String nick = unique("Own");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "F", null);
		Application app = RuntimeEnvironment.getApplication();
		ObvoviaLoginAct login = openOwnLogin();
		submit(login, nick.toLowerCase() + "@example.com", "secret1");
		waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Host.next(app, FirstPageAct.class);
		assertEquals(nick, Obvovia.getInstance().getCurrentUser().getNickname());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWifiOnlyPhoneSignsIn() throws Exception {
		String nick = unique("Wifi");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "M", null);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ObvoviaLoginAct login = openOwnLogin();
		submit(login, nick.toLowerCase() + "@example.com", "secret1");
		waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Host.next(app, FirstPageAct.class);
		assertEquals(nick, Obvovia.getInstance().getCurrentUser().getNickname());
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
		String nick = unique("Wrong");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "F", null);
		ObvoviaLoginAct login = openOwnLogin();
		submit(login, "", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		submit(login, nick.toLowerCase() + "@example.com", "secret2");
		String wrong = login.getString(R.string.user_or_pwd_error);
		waitUntil("the wrong-password message", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Obvovia.getInstance().getCurrentUser());

		ShadowToast.reset();
		submit(login, unique("nobody") + "@example.com", "secret1");
		waitUntil("the unknown-account message", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Obvovia.getInstance().getCurrentUser());
	}

	@Test
	public void resetPasswordChecksTheEmailThenAsksTheServer() throws Exception {
		String nick = unique("Reset");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "F", null);
		ObvoviaLoginAct login = openOwnLogin();
		Dialog dialog = resetDialog(login, "not an email");
		assertEquals("不是可用的邮箱", ShadowToast.getTextOfLatestToast());

		resetDialog(login, nick.toLowerCase() + "@example.com");
		waitUntil("the sent message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请登录您的邮箱来启用您的新密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowAlertDialog.reset();
		resetDialog(login, unique("nobody") + "@example.com");
		waitUntil("the failure message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发送邮箱失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static Dialog resetDialog(ObvoviaLoginAct login, String email) {
		login.findViewById(R.id.tv_login_reset_pwd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_resetPwd_ResetPwdDialog)).setText(email);
		dialog.findViewById(R.id.btn_resetPwd_ResetPwdDialog).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}
}
