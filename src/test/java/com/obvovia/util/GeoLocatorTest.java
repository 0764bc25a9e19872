package com.obvovia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.minezo.api.XpathApi;
import com.obvovia.AppTestBase;
import com.obvovia.app.Obvovia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.xjson.JSONObject;

public class GeoLocatorTest extends AppTestBase {
	static BDLocation fix(int type, String city, String address, double lat, double lon) {
		BDLocation l = new BDLocation();
		l.setLocType(type);
		l.setCity(city);
		l.setAddrStr(address);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	static ShadowLocationManager gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return shadow;
	}

	@Test
	public void aFixEndsInTheSettingsThatCallsSend() throws Exception {
		ShadowLocationManager gps = gps();
		waitUntil("the GPS request", () -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		gps.simulateLocation(here);
		XpathApi api = XpathApi.getInstance();
		waitUntil("the GPS fix", () -> !api.getOneConfig("x", "").isEmpty());
		assertEquals("116.404", api.getOneConfig("x", ""));
		assertEquals("39.915", api.getOneConfig("y", ""));
		assertEquals(0, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		LocationClient.deliver(fix(BDLocation.TypeNetWorkLocation, "北京市", "北京市东城区景山前街4号", 39.916, 116.397));
		assertEquals("116.397", api.getOneConfig("x", ""));
		assertEquals("北京市东城区景山前街4号", api.getOneConfig("district", ""));
		assertEquals("北京", Obvovia.getInstance().getCityName());

		String nick = unique("Geo");
		JSONObject user = register(nick.toLowerCase() + "@example.com", nick, "secret1", "F", null)
				.getJSONObject("result").getJSONObject("user");
		assertEquals("北京市东城区景山前街4号", user.getJSONObject("basic").getString("reg_area"));
		assertEquals(116.397, user.getJSONObject("login").getJSONArray("loc").getDouble(0), 1e-9);
		assertEquals(39.916, user.getJSONObject("login").getJSONArray("loc").getDouble(1), 1e-9);
	}

	@Test
	public void onlyAWholeNetworkFixCounts() {
		XpathApi api = XpathApi.getInstance();
		api.setOneConfig("district", "before");
		BaiduLocator locator = new BaiduLocator();
		List<String> found = new CopyOnWriteArrayList<String>();
		locator.startLocating(5000, 20, found::add);
		LocationClient.deliver(fix(BDLocation.TypeGpsLocation, "上海市", "徐汇区", 31.2, 121.4));
		LocationClient.deliver(fix(BDLocation.TypeNetWorkLocation, "上海市", "徐汇区", 0, 121.4));
		LocationClient.deliver(fix(BDLocation.TypeNetWorkLocation, "上海市", "", 31.2, 121.4));
		assertTrue(found.isEmpty());
		assertEquals("上海", Obvovia.getInstance().getCityName());

		LocationClient.deliver(fix(BDLocation.TypeNetWorkLocation, "上海市", "徐汇区漕溪北路", 31.19, 121.43));
		LocationClient.deliver(fix(BDLocation.TypeNetWorkLocation, "上海市", "徐汇区天钥桥路", 31.18, 121.44));
		assertEquals(1, found.size());
		assertEquals("徐汇区漕溪北路", found.get(0));
	}

	@Test
	public void withoutGpsTheCellLookupRunsAndFailsAtOnce() {
		List<String> events = cellLookupWithoutGps();
		assertTrue(events.toString(), events.indexOf("gpsDisabled") < events.indexOf("google"));
	}

	@Test
	public void aCdmaPhoneStillRunsTheCellLookup() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCellLocation(new CdmaCellLocation());
		List<String> events = cellLookupWithoutGps();
		assertTrue(events.toString(), events.contains("google"));
	}

	/** Runs a CellLocator with GPS off until it fails; it must have started first. */
	static List<String> cellLookupWithoutGps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		List<String> events = new CopyOnWriteArrayList<String>();
		new CellLocator().startLocating(new Recorder(events));
		waitUntil("the cell lookup's end", () -> events.contains("failed"));
		assertEquals("started", events.get(0));
		return events;
	}

	static class Recorder implements GeoListener {
		final List<String> events;

		Recorder(List<String> events) {
			this.events = events;
		}

		public void onLocationStarted() {
			events.add("started");
		}

		public void onLocationFailed() {
			events.add("failed");
		}

		public void onGpsLocated() {
			events.add("gps");
		}

		public void onGpsEnabled() {
		}

		public void onGpsDisabled() {
			events.add("gpsDisabled");
		}

		public void onGpsTimeout() {
			events.add("timeout");
		}

		public void onGoogleStarted() {
			events.add("google");
		}

		public void onGoogleLocated() {
			events.add("located");
		}

		public void onStopped() {
		}

		public void postResult(Object result) {
			events.add("result");
		}
	}
}
