package com.obvovia.bll.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.minezo.net.UserApiClient;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.LoginRegister.ClipPictureAct;
import com.obvovia.bll.chat.ChatNewsService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstPageTest extends AppTestBase {
	@Test
	public void mainScreenShowsTheOwnPortraitOpensEachPageAndShowsTheBadges() throws Exception {
		FirstPageAct main = Host.mainScreen(unique("Main"));
		waitUntil("the own portrait", () -> Obvovia.getInstance().getCurrentUser().getPortrait() != null);
		assertSame(main.navigateBar, ((ViewGroup) main.findViewById(R.id.menu_tabs)).getChildAt(0));
		assertEquals(BitmapDrawable.class, main.navigateBar.portraitView.getDrawable().getClass());

		ViewGroup content = (ViewGroup) main.findViewById(R.id.slidingView_content);
		int[] tabs = { R.id.tab_posts, R.id.tab_discount, R.id.tab_date, R.id.tab_routes, R.id.tab_chat, R.id.tab_setting };
		View[] pages = { main.postsPage, main.discountPage, main.datePage, main.routePage, main.chatPage, main.settingPage };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertSame(pages[i], content.getChildAt(0));
			assertEquals(tabs[i], FirstPageAct.selectedTabId);
		}
		main.navigateBar.performClick();
		assertSame(main.settingPage, content.getChildAt(0));

		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ObvoviaIm.getInstance().showNewsTip();
		runService();
		for (View badge : new View[] { main.postsPage.newMessageIcon, main.discountPage.newMessageIcon, main.datePage.newMessageIcon,
				main.chatPage.badge, main.navigateBar.newMessageIcon, main.routePage.newMessageIcon, main.settingPage.newMessageIcon }) {
			assertEquals(View.VISIBLE, badge.getVisibility());
		}
		RuntimeEnvironment.getApplication().startService(new Intent(main, ChatNewsService.class).putExtra("flag", 2));
		runService();
		assertEquals(View.GONE, main.settingPage.newMessageIcon.getVisibility());
		assertEquals(View.GONE, main.chatPage.badge.getVisibility());
	}

	/** The host runs the service the app started last. */
	private static void runService() {
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Host.onTop(FirstPageAct.class);
		Robolectric.buildService(ChatNewsService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void portraitTakenWithTheCameraOnTheSettingsPageReachesTheServerTheBarAndThePage() throws Exception {
		FirstPageAct main = Host.mainScreen(unique("Face"));
		main.findViewById(R.id.tab_setting).performClick();
		main.settingPage.findViewById(R.id.ic_setting_portrait).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		choose.findViewById(R.id.tv_tekePhoto_setHeadDialog).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Host.photo(main.settingPage.portraitDialog.photoFile);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		ClipPictureAct clip = Host.next(main, ClipPictureAct.class);
		clip.findViewById(R.id.sure).performClick();
		shadowOf(main).receiveResult(new Intent(main, ClipPictureAct.class), Activity.RESULT_OK, null);

		waitUntil("the new portrait", () -> "成功修改头像".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(ClipPictureAct.bitmap, ((BitmapDrawable) main.settingPage.portraitView.getDrawable()).getBitmap());
		assertSame(ClipPictureAct.bitmap, ((BitmapDrawable) main.navigateBar.portraitView.getDrawable()).getBitmap());
		AtomicReference<Object> info = new AtomicReference<Object>();
		new UserApiClient().getUserInfo(new Reply(info), Obvovia.getInstance().getCurrentUser().getUserId().getId(), null);
		waitUntil("the profile", () -> info.get() != null);
		JSONObject icon = ((JSONObject) info.get()).getJSONObject("result").getJSONObject("user").getJSONObject("profile").getJSONObject("icon");
		assertNotNull(icon.getMongoId("lg"));
	}
}
