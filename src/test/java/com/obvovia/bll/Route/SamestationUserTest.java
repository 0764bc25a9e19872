package com.obvovia.bll.Route;

import static com.obvovia.bll.Route.RouteHomeTest.saveRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SamestationUserTest extends AppTestBase {

	static String rider(String gender) throws Exception {
		String nick = unique("Rider" + gender);
		register(nick.toLowerCase() + "@example.com", nick, "secret1", gender, null);
		signIn(nick.toLowerCase() + "@example.com", "secret1");
		saveRoute("52路上行(北京西站→北京站)", "北京西站", "北京站");
		return nick;
	}

	static boolean listed(SamestationUserAct act, String nick) {
		for (Object u : act.users) {
			if (nick.equals(((Photo) u).getNickname())) {
				return true;
			}
		}
		return false;
	}

	/** Opened as a station row of the route page opens it (RouteStationClickListener). */
	@Test
	public void usersAtAStationFilterGridMoreAndProfile() throws Exception {
		String she = rider("F");
		String he = rider("M");
		signInNewUser(unique("Seeker"));
		Intent intent = new Intent(Obvovia.getInstance(), SamestationUserAct.class);
		intent.putExtra("station", "北京站");
		intent.putExtra("city", "北京");
		intent.putExtra("tag", "tag");
		SamestationUserAct act = Robolectric.buildActivity(SamestationUserAct.class, intent).setup().get();
		assertEquals("同站", act.friendsRadio.getText().toString());
		waitUntil("both riders", () -> listed(act, she) && listed(act, he));

		act.findViewById(R.id.btn_title_switch_sexAndStyle).performClick();
		View filter = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.switch_female).performClick();
		waitUntil("the women only", () -> listed(act, she));
		for (Object u : act.users) {
			assertEquals("F", ((Photo) u).getGender());
		}

		act.findViewById(R.id.btn_title_switch_sexAndStyle).performClick();
		filter.findViewById(R.id.switch_gridview).performClick();
		assertEquals(View.VISIBLE, act.gridView.getVisibility());
		assertEquals(View.GONE, act.listView.getVisibility());

		int before = act.users.size();
		ShadowToast.reset();
		act.loadMoreButton.performClick();
		waitUntil("the last page", () -> "数据已经加载到最后一页!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, act.pageIndex);
		assertEquals(before, act.users.size());

		int i = act.users.indexOf(act.users.stream().filter(u -> she.equals(((Photo) u).getNickname())).findFirst().get());
		act.gridAdapter.getView(i, null, act.gridView).findViewById(R.id.iv_date_view_gv_item_portrait).performClick();
		Intent profile = shadowOf(act).getNextStartedActivity();
		assertEquals(AccountInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(she, Obvovia.getInstance().getSelectedUser().getNickname());
	}

	/** Opened as the route page's statistics line opens it (StationStatisticClickListener). */
	@Test
	public void sameRouteUsersThenNearbyPage() throws Exception {
		String rider = rider("F");
		String email = signInNewUser(unique("Commuter"));
		assertTrue(saveRoute("52路下行(北京站→北京西站)", "天安门东", "复兴门").getBoolean("succeeded"));
		signIn(email, "secret1");
		waitUntil("the current route", () -> Obvovia.getInstance().getCurrentRoute() != null);
		Intent intent = new Intent(Obvovia.getInstance(), SamestationUserAct.class);
		intent.putExtra("station", "");
		intent.putExtra("city", "");
		intent.putExtra("tag", "");
		SamestationUserAct act = Robolectric.buildActivity(SamestationUserAct.class, intent).setup().get();
		assertEquals("同路", act.friendsRadio.getText().toString());
		waitUntil("the rider on the same route", () -> listed(act, rider));

		ShadowToast.reset();
		act.nearByRadio.setChecked(true);
		assertEquals(1, act.datePager.getCurrentItem());
		assertTrue(act.loadingDialog.isShowing());
		waitUntil("the nearby page's answer", () -> !act.loadingDialog.isShowing());
	}
}
