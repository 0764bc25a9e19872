package com.obvovia.bll.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.first.Host;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;
import com.weibo.sdk.android.Weibo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartySignInTest extends AppTestBase {
	@After
	public void signOutOfTheSdks() {
		Weibo.setUser(null);
		Tencent.setUser(null);
		OAuthV1AuthorizeWebView.setUser(null);
	}

	private static LoginAct hub() {
		Host.onTop(LoginAct.class);
		return Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	private static void reachesTheMainScreenAs(String name, int tab) {
		Application app = RuntimeEnvironment.getApplication();
		waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Host.next(app, FirstPageAct.class);
		assertEquals(name, Obvovia.getInstance().getCurrentUser().getNickname());
		assertEquals(tab, Obvovia.getInstance().getCurrentTab());
	}

	@Test
	public void sinaWeiboUserSignsIn() {
		String name = unique("微博");
		Weibo.setUser(name);
		hub().findViewById(R.id.btn_sina_login).performClick();
		reachesTheMainScreenAs(name, 1);
	}

	@Test
	public void tencentWeiboUserSignsIn() {
		String name = unique("tweibo");
		OAuthV1AuthorizeWebView.setUser(name);
		LoginAct hub = hub();
		hub.findViewById(R.id.btn_qqWeibo_login).performClick();
		Intent authorize = shadowOf(hub).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		OAuthV1AuthorizeWebView page = Robolectric.buildActivity(OAuthV1AuthorizeWebView.class, authorize).setup().get();
		shadowOf(hub).receiveResult(authorize, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		reachesTheMainScreenAs(name, 2);
	}

	@Test
	public void qqUserSignsIn() {
		String name = unique("QQ");
		Tencent.setUser(name);
		hub().findViewById(R.id.btn_qq_login).performClick();
		reachesTheMainScreenAs(name, 3);
	}

	@Test
	public void cancelledSignInsStayOnTheLoginScreen() {
		LoginAct hub = hub();
		hub.findViewById(R.id.btn_sina_login).performClick();
		hub.findViewById(R.id.btn_qq_login).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(Obvovia.getInstance().getCurrentUser());
	}
}
