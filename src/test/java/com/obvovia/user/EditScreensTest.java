package com.obvovia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.minezo.net.UserApiClient;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;

/** The small edit screens, opened by an Intent (nothing in the app opens them). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditScreensTest extends AppTestBase {

	static JSONObject me() throws Exception {
		return AccountInfoActivityTest.serverProfile(Obvovia.getInstance().getCurrentUser().getUserId().getId());
	}

	static <T extends Activity> T open(Class<T> screen, String key, String value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
	}

	@Test
	public void nicknameAddressAndDescriptionReachServer() throws Exception {
		String nick = unique("Modify");
		signInNewUser(nick);

		ModifyNicknameActivity n = open(ModifyNicknameActivity.class, "nickname", nick);
		assertEquals(nick, ((EditText) n.findViewById(R.id.et_modify_nickname)).getText().toString());
		String renamed = unique("Changed");
		((EditText) n.findViewById(R.id.et_modify_nickname)).setText(renamed);
		n.findViewById(R.id.btn_modify_nickname_save).performClick();
		waitUntil("the nickname", () -> n.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, shadowOf(n).getResultCode());
		assertEquals(renamed, shadowOf(n).getResultIntent().getStringExtra("nickname"));
		assertEquals(renamed, Obvovia.getInstance().getCurrentUser().getNickname());

		ModifyAddressActivity a = open(ModifyAddressActivity.class, "address", "");
		((EditText) a.findViewById(R.id.et_modify_address)).setText("朝阳区");
		a.findViewById(R.id.btn_modify_address_save).performClick();
		waitUntil("the address", () -> a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("朝阳区", Obvovia.getInstance().getCurrentUser().getArea());

		ModifyDescActivity d = open(ModifyDescActivity.class, "desc", "");
		((EditText) d.findViewById(R.id.et_modify_desc_input)).setText("爱看书");
		d.findViewById(R.id.btn_modify_desc_save).performClick();
		waitUntil("the description", () -> d.isFinishing());
		assertEquals(2, shadowOf(d).getResultCode());
		assertEquals("爱看书", shadowOf(d).getResultIntent().getStringExtra("desc"));

		JSONObject user = me();
		assertEquals(renamed, user.getJSONObject("basic").getString("nm"));
		assertEquals("朝阳区", user.getJSONObject("profile").getString("area"));
		assertEquals("爱看书", user.getJSONObject("profile").getString("desc"));
	}

	/** A blank entry is not sent; a nickname someone else has is refused and the screen stays. */
	@Test
	public void blankOrTakenEntryChangesNothing() throws Exception {
		String taken = unique("Taken");
		register(taken.toLowerCase() + "@example.com", taken, "secret1", "F", null);
		String nick = unique("Keeper");
		signInNewUser(nick);

		ModifyNicknameActivity n = open(ModifyNicknameActivity.class, "nickname", nick);
		((EditText) n.findViewById(R.id.et_modify_nickname)).setText("   ");
		n.findViewById(R.id.btn_modify_nickname_save).performClick();
		assertFalse(n.loadingDialog.isShowing());
		((EditText) n.findViewById(R.id.et_modify_nickname)).setText(taken);
		n.findViewById(R.id.btn_modify_nickname_save).performClick();
		assertTrue(n.loadingDialog.isShowing());
		waitUntil("the refusal", () -> !n.loadingDialog.isShowing());
		assertFalse(n.isFinishing());
		assertEquals(nick, Obvovia.getInstance().getCurrentUser().getNickname());

		ModifyDescActivity d = open(ModifyDescActivity.class, "desc", "旧的");
		((EditText) d.findViewById(R.id.et_modify_desc_input)).setText("");
		d.findViewById(R.id.btn_modify_desc_save).performClick();
		assertFalse(d.loadingDialog.isShowing());
		assertFalse(d.isFinishing());
		assertEquals(nick, me().getJSONObject("basic").getString("nm"));
	}

	@Test
	public void verificationEmailIsSentAgain() throws Exception {
		String email = signInNewUser(unique("Verify"));
		VerifyEmailActivity v = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
		assertEquals(email, ((TextView) v.findViewById(R.id.tv_verify_email_account)).getText().toString());
		v.findViewById(R.id.btn_verify_email_verify).performClick();
		waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请您尽快登陆邮箱，完成邮箱的验证！", ShadowToast.getTextOfLatestToast());
	}

	/** Once the session has ended, the server refuses the resend and the screen says so. */
	@Test
	public void verificationEmailRefusedWithoutSession() throws Exception {
		signInNewUser(unique("Expired"));
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new UserApiClient().logout(new Reply(reply));
		waitUntil("the logout", () -> reply.get() != null);
		VerifyEmailActivity v = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
		v.findViewById(R.id.btn_verify_email_verify).performClick();
		waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证失败！", ShadowToast.getTextOfLatestToast());
	}

	/** The mobile screens are placeholders: they open, "next" does nothing, back closes. */
	@Test
	public void mobileScreensOpenAndClose() throws Exception {
		signInNewUser(unique("Mobile"));
		Robolectric.buildActivity(VerifyMobileActivity.class).setup();
		BindMobileActivity b = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		((EditText) b.findViewById(R.id.et_bind_mobile_mobile_number)).setText("13800138000");
		b.findViewById(R.id.btn_bind_mobile_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(b.isFinishing());
		assertEquals(null, shadowOf(b).getNextStartedActivity());
		b.findViewById(R.id.btn_bind_mobile_back).performClick();
		assertTrue(b.isFinishing());
	}
}
