package com.obvovia.bll.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minezo.api.XpathApi;
import com.obvovia.R;
import com.obvovia.bll.ContentTestBase;
import com.obvovia.bll.Route.SetRouteAct;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.account.ShopInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class DiscountViewTest extends ContentTestBase {
	/** The deals page lists the sellers of a category near the route; another category reloads the list. */
	@Test
	public void dealsPageListsSellersByCategoryNearTheRoute() throws Exception {
		signInWithRoute(unique("Saver"), "F");
		DiscountView deals = openDeals();
		assertEquals("西单-国贸", deals.routeName.getText().toString());
		assertEquals("美食(2)", deals.itemText.getText().toString());
		assertEquals("全聚德(西单店)", shop(deals, 0).getShopName());
		View row = deals.sellerAdapter.getView(0, null, deals.listView);
		assertEquals("128元", ((TextView) row.findViewById(R.id.discount_list_item_price)).getText().toString());

		deals.findViewById(R.id.discount_item_layout).performClick();
		AdapterView<?> grid = (AdapterView<?>) deals.itemPopup.getContentView().findViewById(R.id.discount_pop_res);
		shadowOf(grid).performItemClick(1);
		assertFalse(deals.itemPopup.isShowing());
		waitUntil("the hotels", () -> "酒店(1)".equals(deals.itemText.getText().toString()));
		assertEquals("国贸商务酒店", shop(deals, 0).getShopName());

		listener(deals.listView, "refreshListener").onLoadMore();
		waitUntil("the refresh", () -> !deals.refreshing);
		assertEquals(1, deals.sellers.size());
		ListView list = (ListView) deals.listView.getChildAt(1);
		listener(list, "loadMoreListener").onLoadMore();
		waitUntil("the next page", () -> !deals.loadingMore);
		assertEquals(1, deals.pageIndex);
		assertEquals("酒店(1)", deals.itemText.getText().toString());
	}

	/** Nearest and most popular re-sort the page, the default order comes back; the route popup reloads for that route. */
	@Test
	public void sortsAndRouteFilter() throws Exception {
		signInWithRoute(unique("Sorter"), "M");
		saveRoute("52路上行(北京西站→北京站)", "木樨地", "天安门东");
		loadRoutes();
		XpathApi.getInstance().setOneConfig("x", "116.411");
		XpathApi.getInstance().setOneConfig("y", "39.91");
		DiscountView deals = openDeals();
		deals.findViewById(R.id.discount_item_layout).performClick();
		shadowOf((AdapterView<?>) deals.itemPopup.getContentView().findViewById(R.id.discount_pop_res)).performItemClick(2);
		waitUntil("the shops", () -> "购物(1)".equals(deals.itemText.getText().toString()));
		deals.findViewById(R.id.discount_item_layout).performClick();
		shadowOf((AdapterView<?>) deals.itemPopup.getContentView().findViewById(R.id.discount_pop_res)).performItemClick(0);
		waitUntil("the food", () -> "美食(2)".equals(deals.itemText.getText().toString()));
		String first = shop(deals, 0).getShopName();

		sort(deals, 1);
		waitUntil("nearest first", () -> !deals.loadingDialog.isShowing());
		assertEquals("王府井小吃街", shop(deals, 0).getShopName());
		sort(deals, 2);
		waitUntil("most sold first", () -> !deals.loadingDialog.isShowing());
		assertEquals("全聚德(西单店)", shop(deals, 0).getShopName());
		sort(deals, 0);
		assertEquals(first, shop(deals, 0).getShopName());

		deals.findViewById(R.id.discount_route).performClick();
		AdapterView<?> routes = (AdapterView<?>) deals.routePopup.getContentView().findViewById(R.id.discount_pop_sequence_list);
		int bus = "木樨地-天安门东".equals(((java.util.HashMap) deals.routes.get(0)).get("textView")) ? 0 : 1;
		shadowOf(routes).performItemClick(bus);
		assertEquals("木樨地-天安门东", deals.routeName.getText().toString());
		assertEquals("木樨地-天安门东", deals.currentRoute.getTitle());
		waitUntil("the route's sellers", () -> !deals.loadingDialog.isShowing());
		assertEquals("全聚德(西单店)", shop(deals, 0).getShopName());
		assertEquals(2, deals.sellers.size());
	}

	/** Without a saved route the route button opens the route wizard instead of a popup. */
	@Test
	public void withoutARouteTheRouteButtonOpensTheWizard() throws Exception {
		signInWithPortrait(unique("NoRoute"), "F");
		FirstPageAct first = openFirstPage();
		first.findViewById(R.id.tab_discount).performClick();
		DiscountView deals = first.discountPage;
		waitUntil("the deals", () -> !deals.loadingDialog.isShowing());
		assertEquals("未设置路线", deals.routeName.getText().toString());
		deals.findViewById(R.id.discount_route).performClick();
		assertFalse(deals.routePopup.isShowing());
		assertEquals(SetRouteAct.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	/** A deal row opens its deal page; the page shows once loaded and its tel: links go to the dialer. */
	@Test
	public void dealPageShowsTheSellersPageAndDialsItsPhone() throws Exception {
		signInWithRoute(unique("Buyer"), "M");
		FirstPageAct first = openFirstPage();
		first.findViewById(R.id.tab_discount).performClick();
		DiscountView deals = first.discountPage;
		waitUntil("the deals", () -> !deals.loadingDialog.isShowing() && !deals.sellers.isEmpty());
		shadowOf((AdapterView<?>) deals.listView.getChildAt(1)).performItemClick(0);
		Intent started = shadowOf(first).getNextStartedActivity();
		assertEquals("http://www.deals.example/deal/1", started.getStringExtra("url"));

		DiscountInfoAct page = Robolectric.buildActivity(DiscountInfoAct.class, started).setup().get();
		ShadowWebView web = shadowOf(page.webView);
		assertEquals("http://www.deals.example/deal/1", web.getLastLoadedUrl());
		assertTrue(page.webView.getSettings().getJavaScriptEnabled());
		assertEquals(View.GONE, page.webView.getVisibility());
		assertTrue(page.loadingDialog.isShowing());

		web.getWebChromeClient().onProgressChanged(page.webView, 60);
		assertTrue(page.loadingDialog.isShowing());
		web.getWebChromeClient().onProgressChanged(page.webView, 100);
		web.getWebViewClient().onPageFinished(page.webView, "http://www.deals.example/deal/1");
		assertFalse(page.loadingDialog.isShowing());
		assertEquals(View.VISIBLE, page.webView.getVisibility());
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:010-66051234"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:010-66051234"), dial.getData());
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://www.deals.example/deal/1/shop"));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	static DiscountView openDeals() {
		FirstPageAct first = openFirstPage();
		first.findViewById(R.id.tab_discount).performClick();
		DiscountView deals = first.discountPage;
		waitUntil("the deals", () -> !deals.loadingDialog.isShowing() && !deals.sellers.isEmpty());
		return deals;
	}

	static void sort(DiscountView deals, int position) {
		deals.findViewById(R.id.discount_sequence_layout).performClick();
		shadowOf((AdapterView<?>) deals.sequencePopup.getContentView().findViewById(R.id.discount_pop_sequence_list))
				.performItemClick(position);
	}

	static ShopInfo shop(DiscountView deals, int i) {
		return (ShopInfo) deals.sellers.get(i);
	}
}
