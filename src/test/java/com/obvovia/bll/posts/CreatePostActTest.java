package com.obvovia.bll.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.minezo.net.PostsApi;
import com.obvovia.R;
import com.obvovia.bll.ContentTestBase;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.user.PictureCheckAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONArray;
import org.xjson.JSONObject;

public class CreatePostActTest extends ContentTestBase {
	/** Text, a picture from the gallery and the route's line tag reach the server as one post. */
	@Test
	public void writesAPostWithAPictureOnTheRoutesLine() throws Exception {
		signInWithRoute(unique("Writer"), "F");
		CreatePostAct create = openCreatePost();
		String text = unique("国贸站人好多");
		create.descriptionInput.setText(text);
		pickFromGallery(create);
		assertEquals(1, create.picturePaths.size());

		create.sendButton.performClick();
		waitUntil("the post to be sent", create::isFinishing);
		JSONObject sent = latestPost(LINE1);
		assertEquals(text, sent.getString("txt"));
		assertEquals(1, sent.getJSONArray("lnk").length());
	}

	/** An empty post is refused; the line tags are single-choice and the chosen one goes with the post. */
	@Test
	public void emptyPostIsRefusedAndTheTappedLineIsSent() throws Exception {
		signInWithRoute(unique("Tagger"), "M");
		saveRoute("52路上行(北京西站→北京站)", "木樨地", "天安门东");
		loadRoutes();
		CreatePostAct create = openCreatePost();
		create.descriptionInput.setText("   ");
		create.sendButton.performClick();
		assertEquals("您还未添加任何文字或照片", ShadowToast.getTextOfLatestToast());
		assertFalse(create.loadingDialog.isShowing());

		GridView lines = (GridView) create.findViewById(R.id.post_lineNum);
		shadowOf(lines).populateItems();
		assertEquals(2, lines.getCount());
		int bus = "52路".equals(lineName(create, 0)) ? 0 : 1;
		assertEquals("true", tag(create, 1 - bus));
		shadowOf(lines).performItemClick(bus);
		assertEquals("true", tag(create, bus));
		assertEquals("false", tag(create, 1 - bus));

		String text = unique("52路来了");
		create.descriptionInput.setText(text);
		create.sendButton.performClick();
		waitUntil("the post to be sent", create::isFinishing);
		assertEquals(text, latestPost("52路").getString("txt"));
		assertTrue(!text.equals(latestPost(LINE1).optString("txt")));
	}

	/** Four pictures fill the grid, and at four the add cell is gone; all four are sent. */
	@Test
	public void fourPicturesFillTheGridAndAreSent() throws Exception {
		signInWithRoute(unique("Album"), "F");
		CreatePostAct create = openCreatePost();
		for (int i = 0; i < 4; i++) {
			pickFromGallery(create);
		}
		assertEquals(4, create.picturePaths.size());
		assertEquals(4, create.adapter.getCount());

		create.sendButton.performClick();
		waitUntil("the post to be sent", create::isFinishing);
		assertEquals(4, latestPost(LINE1).getJSONArray("lnk").length());
	}

	/** With three pictures the fourth cell is the add cell: a long press on it takes nothing out. */
	@Test
	public void aLongPressOnTheAddCellAfterThreePicturesRemovesNothing() throws Exception {
		signInWithRoute(unique("Keeper"), "M");
		CreatePostAct create = openCreatePost();
		for (int i = 0; i < 3; i++) {
			pickFromGallery(create);
		}
		GridView photos = (GridView) create.findViewById(R.id.gv_build_album);
		shadowOf(photos).populateItems();
		assertEquals(4, photos.getChildCount());
		assertTrue(photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(3), 3, 3));
		assertEquals(3, create.picturePaths.size());
		assertEquals(4, create.adapter.getCount());
	}

	/** The feed's title button opens the compose screen. */
	static CreatePostAct openCreatePost() {
		FirstPageAct first = openFirstPage();
		waitUntil("the feed", () -> !first.postsPage.loadingDialog.isShowing());
		first.postsPage.findViewById(R.id.btn_createPost).performClick();
		return Robolectric.buildActivity(CreatePostAct.class, shadowOf(first).getNextStartedActivity()).setup().get();
	}

	/** Add cell → picture dialog → gallery → the picked file → PictureCheckAct confirms → the grid. */
	static void pickFromGallery(CreatePostAct create) throws Exception {
		GridView photos = (GridView) create.findViewById(R.id.gv_build_album);
		shadowOf(photos).populateItems();
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
		Intent gallery = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(portrait())));
		confirmPicture(create);
	}

	/** PictureCheckAct shows the picked picture; its confirm button returns to the compose screen. */
	static void confirmPicture(CreatePostAct create) {
		Intent check = shadowOf(create).getNextStartedActivity();
		PictureCheckAct checkAct = Robolectric.buildActivity(PictureCheckAct.class, check).setup().get();
		checkAct.findViewById(R.id.btn_confirm_PictureCheck).performClick();
		assertTrue(checkAct.isFinishing());
		shadowOf(create).receiveResult(check, Activity.RESULT_CANCELED, null);
	}

	static String lineName(CreatePostAct create, int i) {
		return (String) ((java.util.HashMap) create.lineItems.get(i)).get("lineName");
	}

	static String tag(CreatePostAct create, int i) {
		return (String) ((java.util.HashMap) create.lineItems.get(i)).get("tag");
	}

	/** The newest post on a line, as the server serves the feed. */
	static JSONObject latestPost(String line) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new PostsApi().getPostsByLines(new Reply(reply), new String[] { line }, 0, 0, null, null);
		waitUntil("the feed reply", () -> reply.get() != null);
		JSONArray posts = ((JSONObject) reply.get()).getJSONObject("result").getJSONArray("posts");
		return posts.getJSONObject(0);
	}
}
