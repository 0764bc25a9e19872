package com.obvovia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.minezo.api.XpathApi;
import com.obvovia.AppTestBase;
import com.obvovia.bll.LoginRegister.LoginAct;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.first.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpgradeTest extends AppTestBase {
	@After
	public void noMoreUpgrade() {
		System.clearProperty("standin.upgrade");
		System.clearProperty("standin.upgradeFile");
	}

	/** A stored account signs in on start; the server answers the auth with upg_info. */
	private static AlertDialog startWithUpgrade(String kind) throws Exception {
		String nick = unique("Upg");
		register(nick.toLowerCase() + "@example.com", nick, "secret1", "M", null);
		System.setProperty("standin.upgrade", kind);
		XpathApi.getInstance().setOneConfig("account", nick.toLowerCase() + "@example.com");
		XpathApi.getInstance().setOneConfig("user_favorite", "secret1");
		Host.onTop(LoginAct.class);
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		waitUntil("the upgrade prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要升级版本才能使用", shadowOf(prompt).getTitle());
		ShadowAlertDialog.reset();
		return prompt;
	}

	@Test
	public void forcedUpgradeDownloadsTheNewVersionAndOffersToInstallIt() throws Exception {
		File apk = File.createTempFile("upgrade", ".apk");
		byte[] content = "new version".getBytes("UTF-8");
		Files.write(apk.toPath(), content);
		System.setProperty("standin.upgradeFile", apk.getPath());
		startWithUpgrade("force").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the install dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "替换应用程序".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(content, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		assertNull(Obvovia.getInstance().getCurrentUser());
	}

	@Test
	public void optionalUpgradeCanBePutOffAndTheLoginGoesOn() throws Exception {
		startWithUpgrade("optional").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Application app = RuntimeEnvironment.getApplication();
		waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Host.next(app, FirstPageAct.class);
	}
}
