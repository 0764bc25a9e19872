package com.obvovia.bll.Route;

import static com.obvovia.bll.Route.RouteHomeTest.saveRoute;
import static com.obvovia.bll.Route.RouteWizardTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minezo.net.UserApiClient;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Album;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONArray;
import org.xjson.JSONObject;

public class MyRoutesTest extends AppTestBase {

	/** A user with n routes (the first is the default) signs in; the loader brings them in. */
	static void signInWithRoutes(int n) throws Exception {
		String email = signInNewUser(unique("Mine"));
		String[][] routes = { { "1路上行(公主坟→建国门)", "公主坟", "王府井" }, { "地铁2号线上行(西直门→建国门)", "西直门", "前门" },
				{ "52路上行(北京西站→北京站)", "北京西站", "北京站" }, { "地铁1号线上行(苹果园→四惠东)", "苹果园", "国贸" },
				{ "1路下行(建国门→公主坟)", "建国门", "复兴门" } };
		for (int i = 0; i < n; i++) {
			assertTrue(saveRoute(routes[i][0], routes[i][1], routes[i][2]).getBoolean("succeeded"));
		}
		signIn(email, "secret1");
		waitUntil("the routes", () -> SearchHistory.getInstance().getRecentItems().size() == n);
	}

	/** The server's routes of the signed-in user. */
	static JSONArray serverRoutes() throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new UserApiClient().getRouteList(new Reply(reply), null, 5);
		waitUntil("the route list", () -> reply.get() != null);
		return ((JSONObject) reply.get()).getJSONObject("result").getJSONArray("routes");
	}

	static Album route(String title) {
		for (Album a : SearchHistory.getInstance().getRecentItems()) {
			if (a.getTitle().equals(title)) {
				return a;
			}
		}
		throw new AssertionError("no route " + title);
	}

	/** The user taps the route's row in my routes; its settings screen opens. */
	static OneRouteSettingAct openSetting(MyAllLinesAct all, String title) {
		ListView list = all.listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.tv_routeName_lvItemAllMyRoute)).getText().toString())) {
				list.getOnItemClickListener().onItemClick(list, row, i, 0);
				return next(all, OneRouteSettingAct.class);
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void waitToast(String text) {
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void remarkMakeDefaultAndDeleteFromMyRoutes() throws Exception {
		signInWithRoutes(2);
		MyAllLinesAct all = Robolectric.buildActivity(MyAllLinesAct.class).setup().get();
		assertEquals("我的线路(2)", all.routeCountView.getText().toString());

		OneRouteSettingAct one = openSetting(all, "西直门-前门");
		one.findViewById(R.id.btn_remark_routeSetting).performClick();
		assertTrue(one.remarkDialog.isShowing());
		one.remarkDialog.findViewById(R.id.btn_remark_DialogSetRemarks).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		one.findViewById(R.id.btn_remark_routeSetting).performClick();
		((EditText) one.remarkDialog.findViewById(R.id.edt_remarks_DialogSetRemarks)).setText("上班");
		one.remarkDialog.findViewById(R.id.btn_remark_DialogSetRemarks).performClick();
		waitToast("设置备注成功");
		assertEquals("上班", route("西直门-前门").getMemo());
		assertEquals("上班", serverRoutes().getJSONObject(1).getString("memo"));

		one = openSetting(all, "西直门-前门");
		one.findViewById(R.id.btn_default_RouteSetting).performClick();
		one.defaultDialog.findViewById(R.id.btn_setDefault_DialogSetDefault).performClick();
		waitToast("设置默认线路成功");
		assertEquals("西直门-前门", SearchHistory.getInstance().getRecentItems().get(0).getTitle());
		assertEquals(1, serverRoutes().getJSONObject(1).getInt("flg"));

		one = openSetting(all, "西直门-前门");
		one.findViewById(R.id.btn_delete_RouteSetting).performClick();
		assertTrue(one.cantDeleteDialog.isShowing());
		assertFalse(one.deleteDialog.isShowing());

		one = openSetting(all, "公主坟-王府井");
		one.findViewById(R.id.btn_delete_RouteSetting).performClick();
		one.deleteDialog.findViewById(R.id.btn_delete_DialogDelete).performClick();
		waitToast("删除线路成功");
		assertEquals(1, SearchHistory.getInstance().getRecentItems().size());
		assertEquals(1, serverRoutes().length());
		assertEquals(1, all.listView.getAdapter().getCount());
	}

	/** The row's radio for the mode now picked (ManageLinesAct checks a row to act on it). */
	static void checkRow(ManageLinesAct act, int position, int radio) {
		View row = act.routeAdapter.getView(position, null, act.routeList);
		((RadioButton) row.findViewById(radio)).setChecked(true);
	}

	@Test
	public void manageLinesRemarkRefuseDeleteOfDefaultMakeDefault() throws Exception {
		signInWithRoutes(2);
		ManageLinesAct act = Robolectric.buildActivity(ManageLinesAct.class).setup().get();
		assertEquals(2, act.routeList.getAdapter().getCount());

		act.setMemoRadio.setChecked(true);
		checkRow(act, 1, R.id.rb_routeLvItem_SetMemo);
		assertTrue(act.memoDialog.isShowing());
		((EditText) act.memoDialog.findViewById(R.id.edt_remarks_DialogSetRemarks)).setText("回家");
		act.memoDialog.findViewById(R.id.btn_remark_DialogSetRemarks).performClick();
		waitToast("设置备注成功");
		assertEquals("回家", route("西直门-前门").getMemo());

		act.deleteRadio.setChecked(true);
		checkRow(act, 0, R.id.rb_routeLvItem_Delete);
		assertTrue(act.cantDeleteDialog.isShowing());
		assertFalse(act.deleteDialog.isShowing());
		act.cantDeleteDialog.findViewById(R.id.btn_cancel_cant_delete_mark_dialog).performClick();

		act.setDefaultRadio.setChecked(true);
		checkRow(act, 1, R.id.rb_routelvItem_SetDefault);
		act.setDefaultDialog.findViewById(R.id.btn_setDefault_DialogSetDefault).performClick();
		waitToast("设置默认线路成功");
		assertEquals("西直门-前门", SearchHistory.getInstance().getRecentItems().get(0).getTitle());
		assertEquals(2, serverRoutes().length());
		assertEquals(1, serverRoutes().getJSONObject(1).getInt("flg"));

		act.deleteRadio.setChecked(true);
		checkRow(act, 1, R.id.rb_routeLvItem_Delete);
		act.deleteDialog.findViewById(R.id.btn_delete_DialogDelete).performClick();
		waitToast("删除线路成功");
		assertEquals(1, serverRoutes().length());
		assertEquals("西直门", serverRoutes().getJSONObject(0).getJSONArray("stations").getJSONObject(0).getString("snm"));
		assertEquals(1, act.routeList.getAdapter().getCount());

		// A route added in the wizard is listed on the way back.
		act.addRouteButton.performClick();
		IntentForResult add = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(SetRouteAct.class.getName(), add.intent.getComponent().getClassName());
		// Android hands a result back only to a request code of 0 or more.
		assertTrue(add.requestCode >= 0);
		SearchHistory.getInstance().getRecentItems().add(SearchHistory.getInstance().getRecentItems().get(0));
		shadowOf(act).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, act.routeList.getCount());

		act.topFriendRadio.setChecked(true);
		assertEquals(View.GONE, act.routeList.getVisibility());
	}

	@Test
	public void atMostFiveRoutes() throws Exception {
		signInWithRoutes(5);
		MyAllLinesAct all = Robolectric.buildActivity(MyAllLinesAct.class).setup().get();
		all.findViewById(R.id.btn_addNewLine).performClick();
		assertEquals("最多只能设置5条线路", ShadowToast.getTextOfLatestToast());
		ManageLinesAct manage = Robolectric.buildActivity(ManageLinesAct.class).setup().get();
		manage.findViewById(R.id.btn_addRoute_RouteManage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(all).getNextStartedActivity());
		assertEquals(null, shadowOf(manage).getNextStartedActivity());

		// A sixth route that reaches the server anyway is refused there (errcode 8) and the end
		// screen says so.
		JSONArray picks = new JSONArray();
		picks.put(new JSONObject("{\"lnm\":\"52路上行(北京西站→北京站)\",\"snm\":\"北京站\",\"type\":\"end\"}"));
		picks.put(new JSONObject("{\"lnm\":\"52路上行(北京西站→北京站)\",\"snm\":\"北京西站\",\"type\":\"origin\"}"));
		Obvovia.getInstance().favoriteList = picks;
		ShadowToast.reset();
		SetStationsOverAct over = Robolectric.buildActivity(SetStationsOverAct.class).setup().get();
		waitToast("设置路线失败");
		assertEquals(5, serverRoutes().length());
	}
}
