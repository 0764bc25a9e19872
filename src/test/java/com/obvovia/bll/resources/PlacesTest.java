package com.obvovia.bll.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.resources.storage.PlaceStore;
import com.obvovia.model.Place;
import com.obvovia.model.Post;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlacesTest extends AppTestBase {

	/** Places near Tian'anmen: the shopping category, first within 500 m, then within 2 km. */
	static NearResourcesListAct openNearby() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearResourcesListAct.class)
				.putExtra("INTENT_STATION", "天安门东").putExtra("INTENT_SORT", "购物")
				.putExtra("INTENT_LAT", 39.9087).putExtra("INTENT_LON", 116.3975);
		return Robolectric.buildActivity(NearResourcesListAct.class, intent).setup().get();
	}

	static void chooseRadius(NearResourcesListAct act, int viewId) {
		act.distanceChoiceLayout.performClick();
		act.distancePopup.getContentView().findViewById(viewId).performClick();
		act.distancePopup.dismiss();
	}

	@Test
	public void nearbyPlacesByCategoryAndRadiusSortedByDistance() throws Exception {
		signInNewUser(unique("Place"));
		NearResourcesListAct act = openNearby();
		waitUntil("the empty answer", () -> act.loadingLayout.getVisibility() != View.VISIBLE);
		assertEquals(0, act.places.size());
		assertEquals("没有此类信息", ShadowToast.getTextOfLatestToast());

		chooseRadius(act, R.id.ll_2kmDistance);
		waitUntil("the places within 2 km", () -> act.places.size() == 2);
		assertEquals(2000, act.distance);
		ListView list = act.placeListView;
		shadowOf(list).populateItems();
		Place first = (Place) list.getChildAt(0).getTag();
		assertEquals("王府井百货", first.getPostalCode());
		assertEquals("西单图书大厦", ((Place) list.getChildAt(1).getTag()).getPostalCode());
		assertTrue(first.getZoom() < ((Place) list.getChildAt(1).getTag()).getZoom());
		assertEquals(first.getZoom() + act.getString(R.string.meter),
				((TextView) list.getChildAt(0).findViewById(R.id.tv_distance_lvItemResourceList)).getText().toString());
	}

	@Test
	public void placeDetailCallsKeepsHistoryAndListsNearbyStations() throws Exception {
		signInNewUser(unique("Detail"));
		NearResourcesListAct list = openNearby();
		chooseRadius(list, R.id.ll_2kmDistance);
		waitUntil("the places", () -> list.places.size() == 2);
		shadowOf(list.placeListView).populateItems();
		shadowOf(list.placeListView).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		DetailResourceAct act = Robolectric.buildActivity(DetailResourceAct.class, next).setup().get();

		assertEquals("王府井百货", ((TextView) act.findViewById(R.id.tv_placeName_DetailResource)).getText().toString());
		String uid = Obvovia.getInstance().getCurrentUser().getPhotoId().getId();
		List saved = new PlaceStore().listPlaces(uid);
		assertEquals("王府井百货", ((Place) saved.get(0)).getPostalCode());

		act.callPhoneView.performClick();
		shadowOf(act.choiceList).populateItems();
		shadowOf(act.choiceList).performItemClick(0);
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65126677", call.getDataString());

		// The device's network position (the Baidu location stand-in) starts the station lookup.
		BDLocation here = new BDLocation();
		here.setLocType(BDLocation.TypeNetWorkLocation);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		here.setCity("北京市");
		here.setAddrStr("北京市东城区东长安街");
		LocationClient.deliver(here);
		waitUntil("the nearby stations", () -> !act.stations.isEmpty());
		Post nearest = (Post) act.stations.get(0);
		assertNotNull(nearest.getHeadline());
		assertEquals("北京市东城区东长安街", com.minezo.api.XpathApi.getInstance().getOneConfig("district", ""));
	}
}
