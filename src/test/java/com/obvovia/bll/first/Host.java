package com.obvovia.bll.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.minezo.api.XpathApi;
import com.obvovia.AppTestBase;
import com.obvovia.bll.LoginRegister.LoginAct;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's part in the account tests: screens started, the task on top, pictures taken. */
public class Host extends AppTestBase {
	/** The screen the app started last from the given context, built as the host does. */
	public static <T extends Activity> T next(Context from, Class<T> expected) {
		Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A new account with a portrait, signed in on start with its stored account: the main screen. */
	public static FirstPageAct mainScreen(String nick) throws Exception {
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "M",
				photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg")));
		XpathApi.getInstance().setOneConfig("account", nick.toLowerCase() + "@example.com");
		XpathApi.getInstance().setOneConfig("user_favorite", "secret1");
		onTop(LoginAct.class);
		Robolectric.buildActivity(LoginAct.class).setup();
		waitUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(RuntimeEnvironment.getApplication(), FirstPageAct.class);
	}

	/** A photo as the camera or the gallery leaves it. */
	public static File photo(File file) throws Exception {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
