package com.obvovia.bll.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minezo.net.PostsApi;
import com.obvovia.R;
import com.obvovia.account.CommentItem;
import com.obvovia.account.Post;
import com.obvovia.bll.ContentTestBase;
import com.obvovia.bll.chat.PictureDetailDialog;
import com.obvovia.bll.first.FirstPageAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class PostWeiboInfoActivityTest extends ContentTestBase {
	/** A feed row opens the post with its comments; a new comment reaches the server and shows on top. */
	@Test
	public void detailShowsCommentsAndSendsANewOne() throws Exception {
		signInWithRoute(unique("Reader"), "F");
		String text = unique("求推荐早餐");
		MongoId postId = post(text);
		comment(postId, "西单有包子铺");

		PostWeiboInfoActivity detail = openDetail(text);
		waitUntil("the comments", () -> !detail.loadingDialog.isShowing());
		assertEquals(text, ((TextView) detail.findViewById(R.id.tv_posts_adapter_item_original)).getText().toString());
		assertEquals("西单有包子铺", ((CommentItem) detail.comments.get(0)).getText());

		detail.commentInput.setText("楼下煎饼");
		detail.sendButton.performClick();
		waitUntil("the new comment", () -> detail.comments.size() == 2 && !detail.commentDialog.isShowing());
		assertEquals("楼下煎饼", ((CommentItem) detail.comments.get(0)).getText());
		assertEquals("", detail.commentInput.getText().toString());
		assertEquals(2, comments(postId).length());
	}

	/** An empty comment is refused before it is sent; the "more" footer loads the next page of comments. */
	@Test
	public void emptyCommentIsRefusedAndMoreLoadsTheNextPage() throws Exception {
		signInWithRoute(unique("Chatty"), "M");
		String text = unique("热帖");
		MongoId postId = post(text);
		for (int i = 0; i < 21; i++) {
			comment(postId, "回复" + i);
		}
		PostWeiboInfoActivity detail = openDetail(text);
		waitUntil("the comments", () -> !detail.loadingDialog.isShowing());
		assertEquals(20, detail.comments.size());

		detail.sendButton.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.commentDialog.isShowing());

		detail.loadMoreText.performClick();
		waitUntil("the next page", () -> detail.comments.size() == 21);
		assertEquals("回复0", ((CommentItem) detail.comments.get(20)).getText());
	}

	/** A post's three pictures show in its feed row and on its page; a tapped one opens full size. */
	@Test
	public void picturesShowInTheFeedAndTheDetail() throws Exception {
		signInWithRoute(unique("Snap"), "F");
		String text = unique("三张图");
		PostsHomeViewTest.post(text, LINE1, portrait(), portrait(), portrait());
		FirstPageAct first = openFirstPage();
		PostsHomeView feed = first.postsPage;
		waitUntil("the pictures", () -> text.equals(PostsHomeViewTest.textOf(feed, 0))
				&& ((Post) PostsHomeView.posts.get(0)).getFiles()[2] != null);
		View row = PostsHomeViewTest.rowOf(feed, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.pic_group3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_posts_adapter_item_original).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.pic_group3_3)).getDrawable());
		row.findViewById(R.id.pic_group3_2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PictureDetailDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		row.findViewById(R.id.post_layout).performClick();
		PostWeiboInfoActivity detail = Robolectric.buildActivity(PostWeiboInfoActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, detail.picGroup3.getVisibility());
		assertNotNull(detail.pic1View.getDrawable());
		detail.pic3View.performClick();
		assertTrue(detail.alertDialog.isShowing());
	}

	/** Opens the post whose text is on the first feed row, as a tap on the row does. */
	static PostWeiboInfoActivity openDetail(String text) {
		FirstPageAct first = openFirstPage();
		PostsHomeView feed = first.postsPage;
		waitUntil("the feed", () -> !feed.loadingDialog.isShowing() && text.equals(PostsHomeViewTest.textOf(feed, 0)));
		PostsHomeViewTest.rowOf(feed, 0).findViewById(R.id.post_layout).performClick();
		assertEquals(text, com.obvovia.app.Obvovia.getInstance().getGroupCache().getText());
		return Robolectric.buildActivity(PostWeiboInfoActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
	}

	static MongoId post(String text) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new PostsApi().post(new Reply(reply), text, null, null, new String[] { LINE1 });
		waitUntil("the post", () -> reply.get() != null);
		return ((JSONObject) reply.get()).getJSONObject("result").getJSONObject("post").getMongoId("_id");
	}

	static void comment(MongoId postId, String text) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new PostsApi().comment(new Reply(reply), text, postId);
		waitUntil("the comment", () -> reply.get() != null);
	}

	/** The first page of the post's comments on the server. */
	static org.xjson.JSONArray comments(MongoId postId) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new PostsApi().getComments(new Reply(reply), postId, 0, 0, null, null);
		waitUntil("the comments", () -> reply.get() != null);
		return ((JSONObject) reply.get()).getJSONObject("result").getJSONArray("posts");
	}
}
