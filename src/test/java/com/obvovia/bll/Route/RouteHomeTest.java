package com.obvovia.bll.Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minezo.net.UserApiClient;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xjson.JSONArray;
import org.xjson.JSONObject;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class RouteHomeTest extends AppTestBase {
	/** Saves a route of one line from st to end through the app's client, as SetStationsOverAct does. */
	static JSONObject saveRoute(String lnm, String st, String end) throws Exception {
		JSONObject seg = new JSONObject();
		seg.put("lnm", lnm);
		seg.put("rt_st", st);
		seg.put("rt_end", end);
		JSONArray route = new JSONArray();
		route.put(seg);
		JSONObject params = new JSONObject();
		params.put("cty", "北京");
		params.put("route", route);
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new UserApiClient().setRoute(new Reply(reply), params);
		waitUntil("the saved route", () -> reply.get() != null);
		return (JSONObject) reply.get();
	}

	/** A user with two routes signs in; the loader has them before the main screen opens. */
	static FirstPageAct signInWithRoutes() throws Exception {
		String email = signInNewUser(unique("Home"));
		saveRoute("1路上行(公主坟→建国门)", "公主坟", "王府井");
		saveRoute("地铁2号线上行(西直门→建国门)", "西直门", "前门");
		signIn(email, "secret1");
		waitUntil("the routes", () -> com.obvovia.account.SearchHistory.getInstance().getRecentItems().size() == 2);
		return Robolectric.buildActivity(FirstPageAct.class).setup().get();
	}

	@Test
	public void routePageShowsCurrentRouteSwitchesAndStationStatistics() throws Exception {
		signInNewUser(unique("Passer"));
		saveRoute("1路上行(公主坟→建国门)", "复兴门", "建国门");
		FirstPageAct first = signInWithRoutes();
		first.findViewById(R.id.tab_routes).performClick();
		MyRoutesView page = first.routePage;
		TextView name = (TextView) page.findViewById(R.id.route_name);
		ListView stations = (ListView) page.findViewById(R.id.lv_detail_myLines);
		assertEquals("公主坟-王府井", name.getText().toString());
		assertEquals(7, stations.getAdapter().getCount());
		assertTrue(((TextView) page.findViewById(R.id.tv_statistic_MyTraverLines)).getText().toString().startsWith("统计:共7站"));

		page.findViewById(R.id.discount_route).performClick();
		assertTrue(page.popupWindow.isShowing());
		View second = page.choiceAdapter.getView(1, null, page.choiceList);
		second.findViewById(R.id.tv_popup_lvitem_choiceRoute).performClick();
		assertEquals("西直门-前门", name.getText().toString());
		assertEquals("西直门-前门", Obvovia.getInstance().getCurrentRoute().getTitle());
		assertEquals(6, stations.getAdapter().getCount());

		// A station row opens its users; the statistics line opens the users of the route.
		stations.getOnItemClickListener().onItemClick(stations, null, 3, 0);
		Intent users = shadowOf(first).getNextStartedActivity();
		assertEquals(SamestationUserAct.class.getName(), users.getComponent().getClassName());
		assertEquals("复兴门", users.getStringExtra("station"));
		assertEquals("tag", users.getStringExtra("tag"));
		page.findViewById(R.id.ll_stationCount_TraverLines).performClick();
		assertEquals("", shadowOf(first).getNextStartedActivity().getStringExtra("tag"));

		Intent info = new Intent(first, RouteStationInfoAct.class);
		info.putExtra("INTENT_STATION", (java.io.Serializable) Obvovia.getInstance().getCurrentRoute().getStations().get(3));
		RouteStationInfoAct act = Robolectric.buildActivity(RouteStationInfoAct.class, info).setup().get();
		assertEquals("复兴门", ((TextView) act.findViewById(R.id.tv_stationName_StationDetail)).getText().toString());
		TextView passers = (TextView) act.findViewById(R.id.tv_tongluren_StationDetail);
		waitUntil("the station statistics", () -> passers.getText().length() > 0);
		assertTrue(passers.getText().toString(), passers.getText().toString().contains(" : 1"));
	}
}
