package com.obvovia.bll.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.SetRouteAct;
import com.obvovia.bll.first.Host;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTestBase {
	private static RegisterAct openRegister() {
		LoginAct hub = Robolectric.buildActivity(LoginAct.class).setup().get();
		hub.findViewById(R.id.tv_register_forward).performClick();
		return Host.next(hub, RegisterAct.class);
	}

	private static void fill(RegisterAct register, String nick, String email, String password, int gender) {
		((EditText) register.findViewById(R.id.edt_userNick_SetHeadAndNick)).setText(nick);
		((EditText) register.findViewById(R.id.edt_register_Email)).setText(email);
		((EditText) register.findViewById(R.id.edt_register_pwd)).setText(password);
		if (gender != 0) {
			register.findViewById(gender).performClick();
		}
		register.findViewById(R.id.btn_next_RegisterContent).performClick();
	}

	/** Taps "完成注册" only when it is on the screen with a size. */
	private static void tapDone(SetHeadAct head) {
		tap(head.findViewById(R.id.btn_next_regedit_SetHeadAndNick));
	}

	@Test
	public void newUserRegistersWithAGalleryPortraitAndGoesOnToTheRouteWizard() throws Exception {
		String nick = unique("Reg");
		RegisterAct register = openRegister();
		fill(register, nick, nick.toLowerCase() + "@example.com", "secret1", R.id.rd_Register_Female);
		SetHeadAct head = Host.next(register, SetHeadAct.class);

		head.findViewById(R.id.btn_setHeader_setHeadAndNick).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
		Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = Host.photo(new File(head.getCacheDir(), "gallery/p1.jpg"));
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ClipPictureAct clip = Host.next(head, ClipPictureAct.class);
		clip.findViewById(R.id.sure).performClick();
		assertNotNull(ClipPictureAct.bitmap);
		shadowOf(head).receiveResult(new Intent(head, ClipPictureAct.class), Activity.RESULT_OK, null);

		tapDone(head);
		shadowOf(head).clearNextStartedActivities();
		waitUntil("the route wizard", () -> shadowOf(head).peekNextStartedActivity() != null);
		Intent wizard = shadowOf(head).getNextStartedActivity();
		assertEquals(SetRouteAct.class.getName(), wizard.getComponent().getClassName());
		assertEquals("true", wizard.getStringExtra("register"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(nick, Obvovia.getInstance().getCurrentUser().getNickname());
		assertEquals("F", Obvovia.getInstance().getCurrentUser().getGender());
		assertNotNull("the server keeps the portrait", Obvovia.getInstance().getCurrentUser().getPortraitSizes());
	}

	@Test
	public void eachRuleOfTheFormShowsItsMessage() {
		RegisterAct register = openRegister();
		fill(register, "", "a@example.com", "secret1", R.id.rd_register_Male);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		fill(register, "x", "a@example.com", "secret1", 0);
		assertEquals("昵称必须是2到30个字符(包含中文 数字 字母 下划线)", ShadowToast.getTextOfLatestToast());
		fill(register, "乘客_1", "a@example", "secret1", 0);
		assertEquals("不是可用的邮箱", ShadowToast.getTextOfLatestToast());
		fill(register, "乘客_1", "a.b@example.com", "abc", 0);
		assertEquals("密码必须由6到12位的字母或数字及下划线组成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void takenEmailOrNicknameIsRefusedWithItsMessage() throws Exception {
		String nick = unique("Taken");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "M", null);
		assertEquals("邮箱已经被注册", submitted(unique("Other"), nick.toLowerCase() + "@example.com"));
		assertEquals("昵称已经被注册", submitted(nick, unique("other") + "@example.com"));
		assertNull(Obvovia.getInstance().getCurrentUser());
	}

	private String submitted(String nick, String email) {
		ShadowToast.reset();
		RegisterAct register = openRegister();
		fill(register, nick, email, "secret1", R.id.rd_register_Male);
		SetHeadAct head = Host.next(register, SetHeadAct.class);
		tapDone(head);
		waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(head.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}
}
