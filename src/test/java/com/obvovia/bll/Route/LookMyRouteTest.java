package com.obvovia.bll.Route;

import static com.obvovia.bll.Route.RouteHomeTest.saveRoute;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.account.SearchHistory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LookMyRouteTest extends AppTestBase {

	@Test
	public void currentFlightRouteWithTimesAndModify() throws Exception {
		String email = signInNewUser(unique("Flyer"));
		saveRoute("CA1501上行(北京首都国际机场→上海虹桥国际机场)", "北京首都国际机场", "上海虹桥国际机场");
		signIn(email, "secret1");
		waitUntil("the route", () -> SearchHistory.getInstance().getRecentItems().size() == 1);

		Look_MyRoute look = Robolectric.buildActivity(Look_MyRoute.class).setup().get();
		String statistic = ((TextView) look.findViewById(R.id.tv_statistic)).getText().toString();
		assertEquals("一共2个站点,0次换乘,行程1077.3公里。", statistic);
		ListView list = (ListView) look.findViewById(R.id.lv_look_myrout_list);
		View first = list.getAdapter().getView(0, null, list);
		View last = list.getAdapter().getView(1, null, list);
		assertEquals("北京首都国际机场", ((TextView) first.findViewById(R.id.tv_stationName)).getText().toString());
		assertEquals("起飞：08:30", ((TextView) first.findViewById(R.id.tv_arrive_Router)).getText().toString());
		assertEquals("到达：10:40", ((TextView) last.findViewById(R.id.tv_arrive_Router)).getText().toString());

		look.findViewById(R.id.Modify_Route).performClick();
		Intent modify = shadowOf(look).getNextStartedActivity();
		assertEquals(SetRouteAct.class.getName(), modify.getComponent().getClassName());
	}
}
