package com.obvovia.bll.Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

import java.time.Duration;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RouteWizardTest extends AppTestBase {
	/** The station gallery tells its listener the selected view, as a device's Gallery does. */
	@BeforeClass
	public static void realGallery() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The signed-in user's way to the wizard: my routes (opened from the settings page as
	 * SettingView does), then add.
	 */
	static SetRouteAct openWizard() {
		MyAllLinesAct all = Robolectric.buildActivity(MyAllLinesAct.class).setup().get();
		all.findViewById(R.id.btn_addNewLine).performClick();
		return next(all, SetRouteAct.class);
	}

	static ChoiceOriginalAct searchBus(SetRouteAct set, String line) {
		((EditText) ((View) set.pageViews.get(0)).findViewById(R.id.edt_bus_setTralveLines)).setText(line);
		((View) set.pageViews.get(0)).findViewById(R.id.btn_bus_setTralvelLines).performClick();
		return next(set, ChoiceOriginalAct.class);
	}

	/** The user taps the row of the line kwd; the station screen opens and loads its stations. */
	static SetStationsAct pickLine(Activity choice, ListView list, String kwd) {
		waitUntil("the line " + kwd, () -> rows(list).contains(kwd));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tv_setBusShowBusName_lvitemTravellinesContent);
			if (name != null && kwd.equals(name.getText().toString())) {
				list.getOnItemClickListener().onItemClick(list, row, i, i);
				SetStationsAct act = next(choice, SetStationsAct.class);
				waitUntil("the stations", () -> act.stations.length() > 0 && !act.progressDialog.isShowing());
				return act;
			}
		}
		throw new AssertionError("no line " + kwd);
	}

	/** The user checks the station in the gallery, then taps origin (0), transfer (1) or end (2). */
	static void pick(SetStationsAct act, String snm, int which) throws Exception {
		for (int i = 0; i < act.stations.length(); i++) {
			if (act.stations.getJSONObject(i).getString("snm").equals(snm)) {
				View item = act.stationAdapter.getView(i, null, act.stationGallery);
				((RadioButton) item.findViewById(R.id.rb_TravellinesSetStations)).setChecked(true);
				(which == 0 ? act.originButton : which == 1 ? act.transferButton : act.destinationButton).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no station " + snm);
	}

	@Test
	public void busRouteWithTransferIsSavedAndShown() throws Exception {
		signInNewUser(unique("Wiz"));
		SetRouteAct set = openWizard();
		ChoiceOriginalAct choice = searchBus(set, "1路");
		SetStationsAct stations = pickLine(choice, choice.lineList, "1路");
		pick(stations, "公主坟", 0);
		pick(stations, "复兴门", 1);
		ChoiceTransferAct transfer = next(stations, ChoiceTransferAct.class);
		SetStationsAct second = pickLine(transfer, transfer.lineList, "地铁1号线");
		assertEquals("system_transfer", second.routeList.getJSONObject(0).getString("type"));
		assertEquals("复兴门", second.routeList.getJSONObject(0).getString("snm"));
		pick(second, "国贸", 2);

		SetStationsOverAct over = next(second, SetStationsOverAct.class);
		TextView statistic = (TextView) over.findViewById(R.id.tv_statistic_setStationOver);
		waitUntil("the saved route", () -> statistic.getText().length() > 0);
		assertTrue(statistic.getText().toString(), statistic.getText().toString().startsWith("一共9个站点,"));
		assertEquals("公主坟-国贸", SearchHistory.getInstance().getRecentItems().get(0).getTitle());
		ListView list = (ListView) over.findViewById(R.id.lv_hasSetedOver_TraverllineSetStation);
		assertEquals(9, list.getAdapter().getCount());
	}

	@Test
	public void trainBetweenTwoStationsPicksTheStationsItself() throws Exception {
		signInNewUser(unique("Train"));
		SetRouteAct set = openWizard();
		set.trainRadio.setChecked(true);
		assertEquals(1, set.routePager.getCurrentItem());
		set.trainStartEdit.setText("北京南");
		set.trainEndEdit.setText("南京南");
		((View) set.pageViews.get(1)).findViewById(R.id.tv_confirmCheciTrain).performClick();
		ChoiceOriginalAct choice = next(set, ChoiceOriginalAct.class);
		SetStationsAct stations = pickLine(choice, choice.lineList, "G101");

		SetStationsOverAct over = next(stations, SetStationsOverAct.class);
		TextView statistic = (TextView) over.findViewById(R.id.tv_statistic_setStationOver);
		waitUntil("the saved route", () -> statistic.getText().length() > 0);
		assertTrue(statistic.getText().toString(), statistic.getText().toString().startsWith("一共3个站点,0次换乘,"));
		assertEquals("北京南-南京南", SearchHistory.getInstance().getRecentItems().get(0).getTitle());
	}

	@Test
	public void aSearchedRouteIsShownOnAPhoneWithCommaDecimals() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			signInNewUser(unique("Komma"));
			SetRouteAct set = openWizard();
			set.trainRadio.setChecked(true);
			set.trainStartEdit.setText("北京南");
			set.trainEndEdit.setText("南京南");
			((View) set.pageViews.get(1)).findViewById(R.id.tv_confirmCheciTrain).performClick();
			ChoiceOriginalAct choice = next(set, ChoiceOriginalAct.class);
			SetStationsOverAct over = next(pickLine(choice, choice.lineList, "G101"), SetStationsOverAct.class);
			TextView statistic = (TextView) over.findViewById(R.id.tv_statistic_setStationOver);
			waitUntil("the saved route", () -> statistic.getText().length() > 0);
			assertTrue(statistic.getText().toString(), statistic.getText().toString().startsWith("一共3个站点,0次换乘,"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void thePagerViewSearchesTheTrainOrThePlaneItsButtonIsOn() throws Exception {
		// Nothing in the app lays out ChoiceRouteMethodView: a plain screen shows it here.
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		ChoiceRouteMethodView view = new ChoiceRouteMethodView(host.get(), null);
		host.get().setContentView(view);
		view.planeLinesInput.setText("CA1501");
		view.planeButtonLayout.performClick();
		Intent plane = shadowOf(host.get()).getNextStartedActivity();
		assertEquals("plane", plane.getStringExtra("type"));
		assertEquals("CA1501", plane.getStringExtra("lnm"));
		view.trainLinesInput.setText("G101");
		view.trainButtonLayout.performClick();
		Intent train = shadowOf(host.get()).getNextStartedActivity();
		assertEquals("train", train.getStringExtra("type"));
		assertEquals("G101", train.getStringExtra("lnm"));
		// The animations start again 300 ms on, and stop being started once the screen is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(view.busAnimation.isRunning());
		host.pause().stop().destroy();
		assertFalse(view.handler.hasCallbacks(view.animationStarter));
	}

	@Test
	public void wizardMistakes() throws Exception {
		signInNewUser(unique("Oops"));
		SetRouteAct set = openWizard();
		// An empty bus number, and a train start without an end, are not searched.
		((View) set.pageViews.get(0)).findViewById(R.id.btn_bus_setTralvelLines).performClick();
		assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());
		set.trainRadio.setChecked(true);
		set.trainStartEdit.setText("北京南");
		((View) set.pageViews.get(1)).findViewById(R.id.tv_confirmCheciTrain).performClick();
		assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(set).getNextStartedActivity());

		// A line the server does not know.
		ShadowToast.reset();
		set.busRadio.setChecked(true);
		ChoiceOriginalAct none = searchBus(set, "999路");
		waitUntil("the no-line message", () -> "没有此线路信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, none.lineList.getAdapter().getCount());

		// On a train the end must come after the origin.
		set.trainRadio.setChecked(true);
		set.trainStartEdit.setText("");
		set.trainNumberEdit.setText("G102");
		((View) set.pageViews.get(1)).findViewById(R.id.tv_confirmCheciTrain).performClick();
		ChoiceOriginalAct choice = next(set, ChoiceOriginalAct.class);
		SetStationsAct stations = pickLine(choice, choice.lineList, "G102");
		pick(stations, "南京南", 0);
		pick(stations, "上海虹桥", 2);
		assertEquals("请选择换乘点之后的站点", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stations.routeList.length());
		assertEquals(null, shadowOf(stations).getNextStartedActivity());
	}

	static java.util.List<String> rows(ListView list) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_setBusShowBusName_lvitemTravellinesContent);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void transferListLeavesOutTheLineInUseAndAddsNearbyLinesOnRequest() throws Exception {
		signInNewUser(unique("Change"));
		ChoiceOriginalAct choice = searchBus(openWizard(), "地铁1号线");
		SetStationsAct stations = pickLine(choice, choice.lineList, "地铁1号线");
		pick(stations, "苹果园", 0);
		pick(stations, "西单", 1);
		ChoiceTransferAct transfer = next(stations, ChoiceTransferAct.class);
		// Only the line in use stops at 西单, so no line is offered until the user asks for more.
		waitUntil("the answer for 西单", () -> "此站没有其他线路了,返回可重新设置".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[]", rows(transfer.lineList).toString());

		transfer.lineList.findViewById(R.id.btn_footer_showBus_TravelLines).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<String> more = rows(transfer.lineList);
		assertTrue(more.toString(), more.contains("1路") && more.contains("52路"));
	}
}
