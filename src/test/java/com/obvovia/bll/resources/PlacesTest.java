package com.obvovia.bll.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.MapView;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.resources.storage.PlaceStore;
import com.obvovia.bll.resources.storage.ResTypeManager;
import com.obvovia.model.Place;
import com.obvovia.model.Post;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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

	static void chooseCategory(NearResourcesListAct act, String category) {
		act.sortLayout.performClick();
		shadowOf(act.sortGrid).populateItems();
		shadowOf(act.sortGrid).performItemClick(ResTypeManager.getInstance().getSelectedTypes().indexOf(category));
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
		assertEquals("王府井百货", first.getName());
		assertEquals("西单图书大厦", ((Place) list.getChildAt(1).getTag()).getName());
		assertTrue(first.getDistance() < ((Place) list.getChildAt(1).getTag()).getDistance());
		assertEquals(first.getDistance() + act.getString(R.string.meter),
				((TextView) list.getChildAt(0).findViewById(R.id.tv_distance_lvItemResourceList)).getText().toString());

		act.sortOrderLayout.performClick();
		act.placeSortPopup.getContentView().findViewById(R.id.ll_paiXuByDistance).performClick();
		assertEquals(act.getString(R.string.sort_by_distance), act.sortOrderView.getText().toString());
		assertTrue(((Place) act.places.get(0)).getDistance() <= ((Place) act.places.get(1)).getDistance());

		// Another category from the category grid: the request carries it.
		chooseCategory(act, "餐厅");
		waitUntil("the restaurants", () -> act.loadingLayout.getVisibility() != View.VISIBLE);
		assertEquals(0, act.places.size());
		assertEquals("餐厅", act.sortView.getText().toString());
		chooseCategory(act, "购物");
		waitUntil("the shops again", () -> act.places.size() == 2);
	}

	/** Signs in, lists the places within 2 km and opens the nearest. */
	static DetailResourceAct openDetail(String nick) throws Exception {
		signInNewUser(unique(nick));
		NearResourcesListAct list = openNearby();
		chooseRadius(list, R.id.ll_2kmDistance);
		waitUntil("the places", () -> list.places.size() == 2);
		shadowOf(list.placeListView).populateItems();
		shadowOf(list.placeListView).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(DetailResourceAct.class, next).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static BDLocation networkFix(String address) {
		BDLocation here = new BDLocation();
		here.setLocType(BDLocation.TypeNetWorkLocation);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		here.setCity("北京市");
		here.setAddrStr(address);
		return here;
	}

	@Test
	public void placeDetailCallsKeepsHistoryAndListsNearbyStations() throws Exception {
		DetailResourceAct act = openDetail("Detail");

		assertEquals("王府井百货", ((TextView) act.findViewById(R.id.tv_placeName_DetailResource)).getText().toString());
		String uid = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		List saved = new PlaceStore().listPlaces(uid);
		assertEquals("王府井百货", ((Place) saved.get(0)).getName());

		act.callPhoneView.performClick();
		shadowOf(act.choiceList).populateItems();
		assertEquals(2, act.choiceList.getAdapter().getCount());
		shadowOf(act.choiceList).performItemClick(1);
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65125202", call.getDataString());

		// The device's network position (the Baidu location stand-in) starts the station lookup.
		LocationClient.deliver(networkFix("北京市东城区东长安街"));
		waitUntil("the nearby stations", () -> !act.stations.isEmpty());
		Post nearest = (Post) act.stations.get(0);
		assertNotNull(nearest.getStationName());
		assertEquals("北京市东城区东长安街", com.minezo.api.XpathApi.getInstance().getOneConfig("district", ""));
	}

	/** The map shows the place's marker; a finger on it shows the popup, one elsewhere hides it. */
	static void tapTheMarker(MapRouteActivity map) {
		shadowOf(Looper.getMainLooper()).idle();
		MapView view = map.mapView;
		Point p = view.i().a(((RouteOverlay) view.h().get(0)).d(0).a(), null);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertTrue(Color.red(bitmap.getPixel(p.x + 10, p.y + 10)) < 0x80);
		tap(view, p.x + 10, p.y + 10);
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		tap(view, 0, 0);
		assertEquals(View.GONE, map.popView.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void routeFromHereShowsStartAndDestinationThenTheMap() throws Exception {
		DetailResourceAct detail = openDetail("From");
		detail.findViewById(R.id.tv_planRoute_DetailResource).performClick();
		ResouceFromHereAct from = next(detail, ResouceFromHereAct.class);
		assertEquals("王府井百货", from.endNameView.getText().toString());
		assertEquals("东城区王府井大街255号", from.endAddressView.getText().toString());
		LocationClient.deliver(networkFix("北京市东城区南池子大街"));
		assertEquals("北京市东城区南池子大街", from.startAddressView.getText().toString());

		from.lineView.performClick();
		MapRouteActivity map = next(from, MapRouteActivity.class);
		waitUntil("the route", () -> map.popView != null);
		assertEquals(1, map.mapView.h().size());
		assertEquals(View.GONE, map.loadingBar.getVisibility());
		tapTheMarker(map);

		// The place's map button shows the marker at once, with no search.
		detail.findViewById(R.id.tv_map_DetailResource).performClick();
		MapRouteActivity marker = next(detail, MapRouteActivity.class);
		assertNotNull(marker.popView);
		assertEquals(1, marker.mapView.h().size());
		tapTheMarker(marker);
	}

	@Test
	public void routeWithoutAStartPointShowsTheFailureAndRetries() throws Exception {
		signInNewUser(unique("NoRoute"));
		MapRouteActivity map = Robolectric.buildActivity(MapRouteActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("获取路径失败，请刷新重试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		map.findViewById(R.id.map_reloading).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("获取路径失败，请刷新重试", ShadowToast.getTextOfLatestToast());
		assertEquals(null, map.popView);
	}

	@Test
	public void theMapOfAPlaceFromHistoryMarksThatPlace() throws Exception {
		signInNewUser(unique("History"));
		Place p = new Place();
		p.setId("520000000000000000000002");
		p.setName("北京协和医院");
		p.setAddress("东城区帅府园1号");
		p.setCity("010-69156114");
		p.setLongitude(116.417);
		p.setLatitude(39.912);
		// As the route's station page opens a place it kept in the history.
		Obvovia.getInstance().setCurrentSession(p);
		DetailResourceAct detail = Robolectric.buildActivity(DetailResourceAct.class).setup().get();
		detail.findViewById(R.id.tv_map_DetailResource).performClick();
		MapRouteActivity map = next(detail, MapRouteActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		RouteOverlay marker = (RouteOverlay) map.mapView.h().get(0);
		assertEquals(39912000, marker.d(0).a().a());
		assertEquals(116417000, marker.d(0).a().b());
	}

	@Test
	public void aRouteSearchWithNoAnswerTimesOutWhileShown() throws Exception {
		signInNewUser(unique("Timeout"));
		com.baidu.mapapi.j.online = false;
		try {
			MapRouteActivity map = Robolectric.buildActivity(MapRouteActivity.class).setup().get();
			map.routeState = 10; // ten seconds have gone by
			waitUntil("the timeout", () -> "获取路径失败，请刷新重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, map.loadingBar.getVisibility());

			ShadowToast.reset();
			MapRouteActivity left = Robolectric.buildActivity(MapRouteActivity.class).setup().pause().get();
			left.routeState = 10;
			waitUntil("the ticker's end", () -> !left.loadOnStart);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(null, ShadowToast.getTextOfLatestToast());
		} finally {
			com.baidu.mapapi.j.online = true;
		}
	}

	@Test
	public void placeAlbumUploadsAPhotoAndBrowsesIt() throws Exception {
		DetailResourceAct detail = openDetail("Album");
		detail.albumButton.performClick();
		LandPicturesAct album = next(detail, LandPicturesAct.class);
		waitUntil("the empty album", () -> album.page == 1);
		assertEquals(View.VISIBLE, album.noPhotoView.getVisibility());

		album.findViewById(R.id.tv_forwardUploadLandPicture).performClick();
		Intent uploadIntent = shadowOf(album).getNextStartedActivity();
		UploadPicturesLandAct upload = Robolectric.buildActivity(UploadPicturesLandAct.class, uploadIntent).setup().get();
		upload.uploadView.performClick();
		assertEquals(upload.getString(R.string.no_pictures_for_upload), ShadowToast.getTextOfLatestToast());

		// Add a picture from the gallery, confirmed on the check screen.
		shadowOf(upload.photoGrid).populateItems();
		upload.photoGrid.getChildAt(0).performClick();
		upload.progressDialog.findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivity();
		java.io.File jpg = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "land.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		Intent check = shadowOf(upload).getNextStartedActivity();
		com.obvovia.user.PictureCheckAct checkAct = Robolectric.buildActivity(com.obvovia.user.PictureCheckAct.class, check).setup().get();
		checkAct.findViewById(R.id.btn_confirm_PictureCheck).performClick();
		shadowOf(upload).receiveResult(check, Activity.RESULT_OK, null);
		assertEquals(1, upload.pictureFiles.size());

		upload.memoEdit.setText("门口");
		upload.uploadView.performClick();
		waitUntil("the upload answer", () -> upload.getString(R.string.upload_succeeded).equals(ShadowToast.getTextOfLatestToast()));

		upload.findViewById(R.id.tv_back).performClick();
		shadowOf(album).receiveResult(uploadIntent, Activity.RESULT_OK, null);
		waitUntil("the album with the photo", () -> album.pictures.size() == 1 && album.page == 1);
		assertEquals(View.GONE, album.noPhotoView.getVisibility());
		com.obvovia.model.FileRecord photo = (com.obvovia.model.FileRecord) album.pictures.get(0);
		assertEquals("门口", photo.getMemo());
		waitUntil("the thumbnail", () -> photo.getThumbFile() != null);

		shadowOf(album.picturesGrid).populateItems();
		album.picturesGrid.getChildAt(0).findViewById(R.id.iv_photo_downloadGvItem).performClick();
		CheckPhotosAct photos = next(album, CheckPhotosAct.class);
		assertEquals(1, photos.viewPager.getAdapter().getCount());
		View loading = photos.viewPager.findViewById(R.id.ll_loading);
		waitUntil("the photo", () -> loading.getVisibility() == View.INVISIBLE);
		TextView memo = (TextView) photos.findViewById(R.id.tv_memo_showPhoto);
		assertTrue(memo.getText().toString(), memo.getText().toString().endsWith("门口"));
	}

	@Test
	public void testScreenShowsItsLayout() {
		Tes tes = Robolectric.buildActivity(Tes.class).setup().get();
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) tes.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(android.widget.LinearLayout.class, root.getClass());
		assertEquals(0, root.getChildCount());
	}
}
