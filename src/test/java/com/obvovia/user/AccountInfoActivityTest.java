package com.obvovia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minezo.net.UserApiClient;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.SetRouteAct;
import com.obvovia.bll.chat.ChatWindowActivity;
import com.obvovia.bll.contact.FindFriendFromObvoviaAct;
import com.obvovia.bll.first.FirstPageAct;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;

/** The profile screen, and editing one's own profile and its cover. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoActivityTest extends AppTestBase {

	/** The own profile, opened as a user does: main screen, settings tab, "个人中心". */
	static AccountInfoActivity openOwnProfile() {
		FirstPageAct main = Robolectric.buildActivity(FirstPageAct.class).setup().get();
		main.findViewById(R.id.tab_setting).performClick();
		main.settingPage.findViewById(R.id.ic_setting_personal_count).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class, opened).setup().get();
		waitUntil("the profile", () -> !a.loadingDialog.isShowing());
		return a;
	}

	/** Another user's profile, found by name in "find a friend". */
	static AccountInfoActivity openProfileOf(String nickname) {
		FindFriendFromObvoviaAct find = Robolectric.buildActivity(FindFriendFromObvoviaAct.class).setup().get();
		EditText name = (EditText) find.findViewById(R.id.edt_searchName_SearchFriend);
		shadowOf(find).setCurrentFocus(name);
		name.setText(nickname);
		find.findViewById(R.id.tv_search_SearchFriend).performClick();
		ListView list = (ListView) find.findViewById(R.id.lv_search_SearchFriend);
		waitUntil("the search result", () -> list.getAdapter().getCount() > 0);
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(find).getNextStartedActivity();
		AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class, opened).setup().get();
		waitUntil("the profile", () -> !a.loadingDialog.isShowing());
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static JSONObject serverProfile(String uid) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new UserApiClient().getUserInfo(new Reply(reply), uid, null);
		waitUntil("the user info", () -> reply.get() != null);
		return ((JSONObject) reply.get()).getJSONObject("result").getJSONObject("user");
	}

	@Test
	public void otherUsersProfileShowsScoreAddsFriendAndOpensChat() throws Exception {
		String other = unique("Peer");
		register(other.toLowerCase() + "@example.com", other, "secret1", "F", AlbumTest.picture("peer", Color.RED));
		signInNewUser(unique("Viewer"));

		AccountInfoActivity a = openProfileOf(other);
		assertEquals(other, text(a, R.id.tv_account_info_nickname));
		assertEquals(other, text(a, R.id.text_title_text));
		assertEquals("0站同路", text(a, R.id.transparentLeft));

		waitUntil("the profile's actions", () -> a.countLayout.hasOnClickListeners());
		tap(a.findViewById(R.id.countLot));
		Dialog score = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) score.findViewById(R.id.dialog_text)).getText().toString().matches("您与她的缘分值为8\\d"));

		a.findViewById(R.id.tv_addFriend_ContextView).performClick();
		waitUntil("the friend answer", () -> !a.loadingDialog.isShowing());
		assertEquals(a.getString(R.string.success_add), ShadowToast.getTextOfLatestToast());

		tap(a.findViewById(R.id.chat));
		assertEquals(ChatWindowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(a.user.getUserId().getId(), Obvovia.getInstance().getCurrentContact().getUserId().getId());
	}

	@Test
	public void ownProfileWithoutRouteOffersToSetOne() throws Exception {
		String nick = unique("Own");
		signInNewUser(nick);
		AccountInfoActivity a = openOwnProfile();

		assertEquals(a.getString(R.string.my_info), text(a, R.id.text_title_text));
		assertEquals(nick, text(a, R.id.tv_account_info_nickname));
		assertEquals("线路未设置", text(a, R.id.traffic_num));
		assertEquals("设置", text(a, R.id.train_from));
		a.findViewById(R.id.train_from).performClick();
		assertEquals(SetRouteAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A sixth route is refused; the default route's ends show on the route buttons. */
	@Test
	public void ownProfileWithFiveRoutesRefusesAnother() throws Exception {
		String nick = unique("Commuter");
		String email = nick.toLowerCase() + "@example.com";
		register(email, nick, "secret1", "M", null);
		String[] ends = { "国贸", "王府井", "西单", "复兴门", "建国门" };
		for (String end : ends) {
			AtomicReference<Object> reply = new AtomicReference<Object>();
			new UserApiClient().setRoute(new Reply(reply), new JSONObject("{\"cty\":\"北京\",\"route\":[{\"lnm\":"
					+ "\"地铁1号线上行(苹果园→四惠东)\",\"rt_st\":\"苹果园\",\"rt_end\":\"" + end + "\"}]}"));
			waitUntil("the route", () -> reply.get() != null);
		}
		signIn(email, "secret1");
		waitUntil("the routes", () -> SearchHistory.getInstance().getRecentItems().size() == 5);
		AccountInfoActivity a = openOwnProfile();

		assertEquals("苹果园", text(a, R.id.train_from));
		assertEquals("国贸", text(a, R.id.train_to));
		a.findViewById(R.id.train_to).performClick();
		assertEquals("最多设置五条线路", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void editedProfileReachesServer() throws Exception {
		signInNewUser(unique("Editor"));
		AccountInfoActivity a = openOwnProfile();
		String nick = unique("Renamed");

		a.findViewById(R.id.info_edit).performClick();
		((EditText) a.findViewById(R.id.et_account_info_nickname)).setText(nick);
		((EditText) a.findViewById(R.id.et_account_info_profession)).setText("司机");
		((EditText) a.findViewById(R.id.et_account_info_age)).setText("31");
		((EditText) a.findViewById(R.id.ev_account_info_desc)).setText("每天坐地铁");
		a.findViewById(R.id.info_save).performClick();

		assertEquals("信息保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(nick, text(a, R.id.tv_account_info_nickname));
		String uid = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		waitUntil("the saved profile", () -> {
			try {
				JSONObject u = serverProfile(uid);
				return nick.equals(u.getJSONObject("basic").getString("nm"))
						&& "31".equals(u.getJSONObject("profile").optString("age"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		JSONObject profile = serverProfile(uid).getJSONObject("profile");
		assertEquals("司机", profile.getString("career"));
		assertEquals("每天坐地铁", profile.getString("desc"));
	}

	/** Nickname and age rules: each mistake is refused with its message and nothing is sent. */
	@Test
	public void badNicknameOrAgeIsRefused() throws Exception {
		String nick = unique("Rules");
		signInNewUser(nick);
		AccountInfoActivity a = openOwnProfile();
		String[][] cases = { { "x", "20", "昵称必须是2到30个字符(包含中文 数字 字母 下划线)" },
				{ "bad name!", "20", "昵称必须是2到30个字符(包含中文 数字 字母 下划线)" },
				{ nick, "07", "年龄格式不正确，不能以0开头请重新设置" },
				{ nick, "2a", "年龄格式不正确，请重新设置" } };
		for (String[] c : cases) {
			a.findViewById(R.id.info_edit).performClick();
			((EditText) a.findViewById(R.id.et_account_info_nickname)).setText(c[0]);
			((EditText) a.findViewById(R.id.et_account_info_age)).setText(c[1]);
			a.findViewById(R.id.info_save).performClick();
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(nick, text(a, R.id.tv_account_info_nickname));
		assertEquals(nick, Obvovia.getInstance().getCurrentUser().getNickname());
	}

	@Test
	public void newCoverIsCheckedAndUploaded() throws Exception {
		signInNewUser(unique("Cover"));
		AccountInfoActivity a = openOwnProfile();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.iv_account_info_cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DeviceMediaStore.add(picture)));

		Intent check = shadowOf(a).getNextStartedActivity();
		PictureCheckAct checkAct = Robolectric.buildActivity(PictureCheckAct.class, check).setup().get();
		checkAct.findViewById(R.id.btn_confirm_PictureCheck).performClick();
		assertTrue(checkAct.isFinishing());
		shadowOf(a).receiveResult(check, Activity.RESULT_OK, null);

		waitUntil("the cover toast", () -> "背景设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(Obvovia.getInstance().getCurrentUser().getCoverUri());
		String uid = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		assertTrue(serverProfile(uid).getJSONObject("profile").has("cov"));
	}

	/** A picked file that is no JPEG/PNG is ignored; a picture cancelled on the check screen is not uploaded. */
	@Test
	public void coverOfWrongTypeOrCancelledIsNotUploaded() throws Exception {
		signInNewUser(unique("NoCover"));
		AccountInfoActivity a = openOwnProfile();
		File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.gif");
		new FileOutputStream(gif).close();
		File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		a.findViewById(R.id.iv_account_info_cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.iv_account_info_cover).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		Intent check = shadowOf(a).getNextStartedActivity();
		PictureCheckAct checkAct = Robolectric.buildActivity(PictureCheckAct.class, check).setup().get();
		checkAct.findViewById(R.id.btn_cancel_PictureCheck).performClick();
		assertTrue(checkAct.isFinishing());
		shadowOf(a).receiveResult(check, Activity.RESULT_CANCELED, null);
		assertTrue("no upload dialog", ShadowDialog.getLatestDialog() == picker);
		String uid = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		assertFalse(serverProfile(uid).getJSONObject("profile").has("cov"));
		assertNull(Obvovia.getInstance().getCurrentUser().getCoverUri());
	}
}
