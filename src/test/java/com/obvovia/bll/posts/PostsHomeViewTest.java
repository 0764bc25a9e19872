package com.obvovia.bll.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minezo.net.PostsApi;
import com.obvovia.R;
import com.obvovia.account.Feeling;
import com.obvovia.account.Post;
import com.obvovia.bll.ContentTestBase;
import com.obvovia.bll.first.FirstPageAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PostsHomeViewTest extends ContentTestBase {
	/** The feed shows the current route's posts; the route popup switches the feed to another route. */
	@Test
	public void feedShowsTheRoutesPostsAndFollowsTheRouteFilter() throws Exception {
		signInWithRoute(unique("Feed"), "M");
		saveRoute("52路上行(北京西站→北京站)", "木樨地", "天安门东");
		loadRoutes();
		String onLine1 = unique("一号线早高峰");
		String on52 = unique("52路堵车");
		post(onLine1, LINE1);
		post(on52, "52路");

		PostsHomeView feed = openFirstPage().postsPage;
		waitUntil("the feed", () -> !feed.loadingDialog.isShowing());
		assertEquals(onLine1, textOf(feed, 0));
		assertFalse(texts().contains(on52));

		feed.findViewById(R.id.discount_route).performClick();
		ListView routes = (ListView) feed.routePopup.getContentView().findViewById(R.id.discount_pop_sequence_list);
		shadowOf(routes).populateItems();
		int row = ((TextView) routes.getChildAt(0).findViewById(R.id.discount_pop_sequence_text)).getText().toString()
				.equals("木樨地-天安门东") ? 0 : 1;
		shadowOf(routes).performItemClick(row);
		waitUntil("the 52 feed", () -> !feed.loadingDialog.isShowing() && texts().contains(on52));
		assertEquals("木樨地-天安门东", feed.routeName.getText().toString());
		assertFalse(texts().contains(onLine1));
	}

	/** Without a route the feed says so and shows the posts of every line. */
	@Test
	public void withoutARouteTheFeedShowsEveryLine() throws Exception {
		signInWithPortrait(unique("Roamer"), "M");
		String text = unique("随便说说");
		post(text, "52路");
		PostsHomeView feed = openFirstPage().postsPage;
		waitUntil("the feed", () -> !feed.loadingDialog.isShowing());
		assertEquals("还未设置线路", feed.routeName.getText().toString());
		assertEquals(text, textOf(feed, 0));
	}

	/** Pull down refreshes page 0, pull up loads the next page, then tells that none is left. */
	@Test
	public void pullsRefreshAndLoadMoreUntilTheLastPage() throws Exception {
		signInWithPortrait(unique("Pull"), "F");
		saveRoute("地铁2号线上行(西直门→建国门)", "西直门", "前门");
		loadRoutes();
		post("第0条", "地铁2号线", portrait());
		for (int i = 1; i < 21; i++) {
			post("第" + i + "条", "地铁2号线");
		}
		PostsHomeView feed = openFirstPage().postsPage;
		waitUntil("the first page", () -> !feed.loadingDialog.isShowing() && "第20条".equals(textOf(feed, 0)));
		assertEquals(20, PostsHomeView.posts.size());

		post("刚发的", "地铁2号线");
		listener(feed.listView, "refreshListener").onLoadMore();
		waitUntil("the refreshed page", () -> "刚发的".equals(textOf(feed, 0)));
		assertEquals(20, PostsHomeView.posts.size());

		pullUp(feed);
		waitUntil("the second page", () -> PostsHomeView.posts.size() == 22);
		assertEquals("第0条", textOf(feed, 21));
		Post withPicture = (Post) PostsHomeView.posts.get(21);
		waitUntil("its picture", () -> withPicture.getFiles()[0] != null);
		assertEquals(View.VISIBLE, rowOf(feed, 21).findViewById(R.id.iv_posts_adapter_item_original).getVisibility());

		pullUp(feed);
		waitUntil("the end of the feed", () -> "已加载到最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, PostsHomeView.posts.size());
		assertFalse(feed.loadingDialog.isShowing());
	}

	/** A short pull on the feed, released before the header is fully out, does not refresh; a full pull does. */
	@Test
	public void onlyAFullPullDownRefreshesTheFeed() throws Exception {
		signInWithRoute(unique("Tug"), "F");
		post(unique("旧帖"), LINE1);
		PostsHomeView feed = openFirstPage().postsPage;
		waitUntil("the feed", () -> !feed.loadingDialog.isShowing() && PostsHomeView.posts.size() > 0);
		String fresh = unique("新帖");
		post(fresh, LINE1);
		TextView label = (TextView) feed.listView.findViewById(R.id.pull_to_refresh_text);
		int header = feed.listView.getChildAt(0).getMeasuredHeight();

		drag(feed.listView, 100, 100 + header / 2);
		assertEquals("下拉刷新...", label.getText().toString());
		drag(feed.listView, 100, 130, 140 + header, 150 + header);
		assertEquals("更新中...", label.getText().toString());
		waitUntil("the refreshed feed", () -> fresh.equals(textOf(feed, 0)));
	}

	/** A finger down at the first y, moved through the others and lifted at the last. */
	static void drag(View list, int... ys) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * ys.length, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The feeling popup of a row sends like, stamp or report for that post and shows the feelings. */
	@Test
	public void feelingPopupLikesAStampsAndReportsAPost() throws Exception {
		signInWithRoute(unique("Like"), "M");
		String text = unique("点赞我");
		post(text, LINE1);
		PostsHomeView feed = openFirstPage().postsPage;
		waitUntil("the feed", () -> !feed.loadingDialog.isShowing() && text.equals(textOf(feed, 0)));

		int[] buttons = { R.id.iv_pop_face1, R.id.iv_pop_face3, R.id.iv_pop_face4 };
		for (int i = 0; i < buttons.length; i++) {
			ShadowToast.reset();
			rowOf(feed, 0).findViewById(R.id.btn_posts_adapter_item_face).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(popup.isShowing());
			waitUntil("the feeling reply", () -> "快速评论成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		Post shown = (Post) PostsHomeView.posts.get(0);
		assertEquals(3, shown.getFeelings().size());
		assertEquals(R.drawable.tag_police, ((Feeling) shown.getFeelings().get(0)).getIconResId());
		assertEquals(R.drawable.tag_like, ((Feeling) shown.getFeelings().get(2)).getIconResId());
		assertEquals(View.VISIBLE, rowOf(feed, 0).findViewById(R.id.gv_posts_adapter_item).getVisibility());
	}

	static void post(String text, String line, java.io.File... pictures) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new PostsApi().post(new Reply(reply), text, pictures, null, new String[] { line });
		waitUntil("the post", () -> reply.get() != null);
	}

	static java.util.List<String> texts() {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (Object p : PostsHomeView.posts) {
			out.add(((Post) p).getText());
		}
		return out;
	}

	static String textOf(PostsHomeView feed, int row) {
		return row < PostsHomeView.adapter.getCount()
				? ((TextView) rowOf(feed, row).findViewById(R.id.tv_posts_adapter_item_original)).getText().toString() : null;
	}

	static View rowOf(PostsHomeView feed, int row) {
		return PostsHomeView.adapter.getView(row, null, listOf(feed));
	}

	static ListView listOf(PostsHomeView feed) {
		return (ListView) feed.listView.getChildAt(1);
	}

	/**
	 * A pull-up at the end of the list: the drag brings back the footer that an empty adapter
	 * dropped (LoadMoreListView.onTouchEvent), the release calls the load-more listener.
	 */
	static void pullUp(PostsHomeView feed) throws Exception {
		ListView list = listOf(feed);
		if (list.getFooterViewsCount() == 0) {
			java.lang.reflect.Field footer = feed.listView.getClass().getDeclaredField("footerView");
			footer.setAccessible(true);
			list.addFooterView((View) footer.get(feed.listView));
		}
		listener(list, "loadMoreListener").onLoadMore();
	}

}
