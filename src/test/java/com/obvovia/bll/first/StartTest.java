package com.obvovia.bll.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.minezo.api.XpathApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.LoginRegister.Introduce;
import com.obvovia.bll.LoginRegister.LoginAct;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
	private static WelcomAct launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obvovia");
		WelcomAct splash = (WelcomAct) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(WelcomAct.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	@Test
	public void firstRunShowsTheIntroductionThenLaterRunsGoStraightToLogin() throws Exception {
		WelcomAct splash = launch();
		Introduce intro = Host.next(splash, Introduce.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_Pager);
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		intro.findViewById(R.id.intro_start).performClick();
		Host.next(intro, LoginAct.class);
		assertEquals("yes", intro.getSharedPreferences("FirstInstall", Context.MODE_PRIVATE).getString("flag", null));

		WelcomAct again = launch();
		Host.next(again, LoginAct.class);
	}

	@Test
	public void storedAccountSignsInOnStart() throws Exception {
		String nick = unique("Auto");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "M", null);
		XpathApi api = XpathApi.getInstance();
		api.setOneConfig("account", nick.toLowerCase() + "@example.com");
		api.setOneConfig("user_favorite", "secret1");
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("FirstInstall", Context.MODE_PRIVATE).edit().putString("flag", "yes").commit();

		WelcomAct splash = launch();
		Host.onTop(LoginAct.class);
		LoginAct login = Host.next(splash, LoginAct.class);
		waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		FirstPageAct main = Host.next(app, FirstPageAct.class);
		assertEquals(nick, Obvovia.getInstance().getCurrentUser().getNickname());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, login.isFinishing());
	}

	@Test
	public void noStoredPasswordStaysOnTheLoginScreen() throws Exception {
		XpathApi.getInstance().setOneConfig("account", "someone@example.com");
		Host.onTop(LoginAct.class);
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(Obvovia.getInstance().getCurrentUser());
	}
}
