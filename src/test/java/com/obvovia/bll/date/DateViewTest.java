package com.obvovia.bll.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathImChannel;
import com.minezo.api.XpathImChannelListener;
import com.minezo.net.UserApiClient;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.ContentTestBase;
import com.obvovia.bll.contact.ContactActivity;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;

public class DateViewTest extends ContentTestBase {
	static final String LINE2 = "地铁2号线上行(西直门→建国门)";

	/** The fellow-travellers page lists users sharing the route's stations; the nearby tab lists users near me. */
	@Test
	public void listsSameStationAndNearbyUsers() throws Exception {
		String peer = peerNearby("F");
		signInWithPortrait(unique("Me"), "M");
		saveRoute(LINE2, "西直门", "阜成门");
		loadRoutes();
		DateView date = openDate();
		waitUntil("the same-station users", () -> !date.loadingDialog.isShowing() && names(date).contains(peer));
		View row = date.listAdapter.getView(names(date).indexOf(peer), null, date.listView);
		assertEquals(peer, ((TextView) row.findViewById(R.id.tv_date_view_lv_item_nickname)).getText().toString());
		assertEquals("3站同路", ((TextView) row.findViewById(R.id.tv_date_view_lv_item_sameSite_amount)).getText().toString());

		date.nearByTab.performClick();
		assertEquals("附近用户", date.titleText.getText().toString());
		assertEquals(1, date.viewPager.getCurrentItem());
		waitUntil("the nearby users", () -> !date.loadingDialog.isShowing() && !date.userList.isEmpty());
		assertEquals(peer, names(date).get(0));
		View near = date.listAdapter.getView(0, null, date.listView);
		assertEquals("0米", ((TextView) near.findViewById(R.id.distance)).getText().toString());

		date.findViewById(R.id.btn_date_contact).performClick();
		assertEquals(ContactActivity.class.getName(),
				shadowOf((FirstPageAct) date.getContext()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The gender filter reloads page 0 for that gender; grid and list switch; "more" ends with the last-page notice. */
	@Test
	public void genderFilterGridAndMore() throws Exception {
		String peer = peerNearby("F");
		signInWithPortrait(unique("Him"), "M");
		saveRoute(LINE2, "西直门", "阜成门");
		loadRoutes();
		DateView date = openDate();
		waitUntil("the users", () -> !date.loadingDialog.isShowing() && names(date).contains(peer));

		filter(date, R.id.switch_male);
		waitUntil("the men", () -> !date.loadingDialog.isShowing());
		assertFalse(names(date).contains(peer));
		for (Object u : date.userList) {
			assertEquals("M", ((Photo) u).getGender());
		}
		filter(date, R.id.switch_female);
		waitUntil("the women", () -> !date.loadingDialog.isShowing() && names(date).contains(peer));
		assertEquals("F", date.genderFilter);

		filter(date, R.id.switch_gridview);
		assertEquals(View.VISIBLE, date.gridView.getVisibility());
		assertEquals(View.GONE, date.listView.getVisibility());
		filter(date, R.id.switch_listing);
		assertEquals(View.VISIBLE, date.listView.getVisibility());

		int shown = date.userList.size();
		ShadowToast.reset();
		date.footerMoreLayout.performClick();
		assertEquals(View.VISIBLE, date.footerLoadingLayout.getVisibility());
		waitUntil("the last page", () -> "数据已经加载到最后一页!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, date.pageIndex);
		assertEquals(shown, date.userList.size());
		assertEquals(View.VISIBLE, date.footerMoreLayout.getVisibility());
	}

	/** Without a route the same-route page shows its notice and the page turns to nearby users. */
	@Test
	public void withoutARouteTheNearbyUsersShow() throws Exception {
		String peer = peerNearby("M");
		signInWithPortrait(unique("Lost"), "F");
		DateView date = openDate();
		assertEquals(View.VISIBLE, date.findViewById(R.id.showMessage).getVisibility());
		assertEquals(1, date.viewPager.getCurrentItem());
		waitUntil("the nearby users", () -> !date.loadingDialog.isShowing() && names(date).contains(peer));
	}

	/** Without a route, opened while the route list still loads: "more" asks for the next page of nearby users and the footer comes back. */
	@Test
	public void withoutARouteMoreLoadsTheNextNearbyPage() throws Exception {
		String peer = peerNearby("F");
		signInWithPortrait(unique("Early"), "M");
		CountDownLatch routesArrive = new CountDownLatch(1);
		Obvovia.getInstance().setAuthTask(new UserApiClient().getRouteList(new Reply(new AtomicReference<Object>()) {
			public void onApiConnected(XpathApiTask task) {
				try {
					routesArrive.await();
				} catch (InterruptedException e) {
				}
			}
		}, null, 5));
		final DateView date;
		try {
			date = openDate();
		} finally {
			routesArrive.countDown();
		}
		waitUntil("the nearby users", () -> !date.loadingDialog.isShowing() && names(date).contains(peer));
		assertEquals(0, date.viewPager.getCurrentItem());

		date.footerMoreLayout.performClick();
		assertEquals(View.VISIBLE, date.footerLoadingLayout.getVisibility());
		waitUntil("the next page", () -> date.footerMoreLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, date.footerLoadingLayout.getVisibility());
		assertEquals(1, date.pageIndex);
	}

	private final List<XpathImChannel> peerChannels = new ArrayList<XpathImChannel>();

	@After
	public void peersGoOffline() {
		for (XpathImChannel channel : peerChannels) {
			channel.cleanUp();
		}
	}

	/**
	 * A signed-up user standing where I'll stand, whose default route is on line 2 (西直门 to 阜成门),
	 * online on his own device (his IM channel).
	 */
	String peerNearby(String gender) throws Exception {
		String x = String.valueOf(116.2 + (System.nanoTime() % 100000) / 1e7);
		XpathApi.getInstance().setOneConfig("x", x);
		XpathApi.getInstance().setOneConfig("y", "39.95");
		String peer = unique("Peer");
		JSONObject reply = register(peer.toLowerCase() + "@example.com", peer, "secret2", gender, portrait());
		assertTrue(reply.toString(), reply.getBoolean("succeeded"));
		saveRoute(LINE2, "西直门", "阜成门");
		goOnline(reply.getJSONObject("result").getJSONObject("user").getMongoId("_id").getId(), peer);
		return peer;
	}

	/** The peer's device connects its IM channel while the session is the peer's. */
	private void goOnline(String id, String peer) {
		if (XpathApi.getInstance().getOneConfig("im_host", null) == null) {
			XpathApi.getInstance().setOneConfig("im_host", server.getImHost());
		}
		final List<JSONObject> packets = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
		XpathImChannel channel = new XpathImChannel("im", XpathApi.getInstance(), new XpathImChannelListener() {
			public void onImPacket(XpathImChannel im, JSONObject packet) {
				packets.add(packet);
			}

			public void onImFailed(XpathImChannel im, Exception e) {
			}

			public void onImConnected(XpathImChannel im) {
			}
		}, id, peer);
		peerChannels.add(channel);
		channel.start();
		waitUntil("the peer's IM channel", () -> !packets.isEmpty());
	}

	static DateView openDate() {
		FirstPageAct first = openFirstPage();
		first.findViewById(R.id.tab_date).performClick();
		return first.datePage;
	}

	static void filter(DateView date, int id) {
		date.switchButton.performClick();
		View popup = ((android.widget.PopupWindow) getField(date, "sexPopup")).getContentView();
		popup.findViewById(id).performClick();
	}

	static Object getField(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static List<String> names(DateView date) {
		List<String> out = new ArrayList<String>();
		for (Object u : date.userList) {
			out.add(((Photo) u).getNickname());
		}
		return out;
	}
}
