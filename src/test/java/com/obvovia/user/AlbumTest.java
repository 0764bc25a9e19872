package com.obvovia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minezo.net.FilesApi;
import com.obvovia.AppTestBase;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.set.PersonalAlbumAct;
import com.obvovia.model.ShareDraft;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xjson.JSONArray;
import org.xjson.JSONObject;
import org.xjson.MongoId;

/** The album pager, the album timeline and building an album group. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends AppTestBase {

	static File picture(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** A new account whose album holds groups of the given sizes (uploaded as the app does). */
	static void registerWithAlbum(String nickname, int... groups) throws Exception {
		register(nickname.toLowerCase() + "@example.com", nickname, "secret1", "F", null);
		for (int g = 0; g < groups.length; g++) {
			File[] files = new File[groups[g]];
			for (int i = 0; i < files.length; i++) {
				files[i] = picture(nickname + g + "_" + i, 0xff000000 | (g * 40 << 8) | i * 50);
			}
			AtomicReference<Object> reply = new AtomicReference<Object>();
			new FilesApi().uploadFiles(new Reply(reply), files, "alb", "组" + g, null);
			waitUntil("the upload", () -> reply.get() != null);
			assertTrue(String.valueOf(reply.get()), ((JSONObject) reply.get()).getBoolean("succeeded"));
		}
	}

	static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	static FestivalAlbumActivity openAlbumOf(String nickname) {
		AccountInfoActivity profile = AccountInfoActivityTest.openProfileOf(nickname);
		profile.findViewById(R.id.like).performClick();
		Intent opened = shadowOf(profile).getNextStartedActivity();
		return Robolectric.buildActivity(FestivalAlbumActivity.class, opened).setup().get();
	}

	@Test
	public void albumPagerShowsFivePhotosAPageAndLoadsMore() throws Exception {
		String owner = unique("Album");
		registerWithAlbum(owner, 4, 3);
		signInNewUser(unique("Visitor"));

		FestivalAlbumActivity a = openAlbumOf(owner);
		waitUntil("the first page", () -> a.photos.size() == 5);
		assertEquals(owner, text(a, R.id.text_title_text));
		assertEquals("01", text(a, R.id.tv_currentPage_UserFestivalAblum));
		assertEquals("05", text(a, R.id.tv_totalPage_UserFestivalAblum));
		assertEquals(5, a.thumbGrid.getAdapter().getCount());
		assertEquals(5, ((android.widget.LinearLayout) a.findViewById(R.id.ll_pointProgress)).getChildCount());
		waitUntil("the thumbnails", () -> {
			for (Object p : a.photos) {
				if (((com.obvovia.model.PhotoInfo) p).getThumbnailFile() == null) {
					return false;
				}
			}
			return true;
		});

		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_userFestivalAlbum);
		pager.setCurrentItem(4);
		waitUntil("the next page", () -> a.photos.size() == 7);
		assertEquals("05", text(a, R.id.tv_currentPage_UserFestivalAblum));
		assertEquals("07", text(a, R.id.tv_totalPage_UserFestivalAblum));
		assertEquals(false, a.hasMore);
	}

	/** An empty album shows the placeholder and no page counter, and asks no more pages. */
	@Test
	public void emptyAlbumShowsPlaceholder() throws Exception {
		String owner = unique("Empty");
		registerWithAlbum(owner);
		signInNewUser(unique("Visitor"));

		FestivalAlbumActivity a = openAlbumOf(owner);
		waitUntil("the empty page", () -> a.noPhotos);
		assertEquals(1, a.photos.size());
		assertNotNull(((com.obvovia.model.PhotoInfo) a.photos.get(0)).getFile());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_totalPage_UserFestivalAblum).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_pointProgress).getVisibility());
		a.initAlbum();
		assertEquals(false, a.hasMore);
		assertEquals(1, a.photos.size());
	}

	static View photoOfGroup(AlbumAdapter adapter, android.view.ViewGroup list, int group, int photo) {
		android.widget.GridView grid = (android.widget.GridView) adapter.getView(group, null, list).findViewById(R.id.gv_album_item);
		return grid.getAdapter().getView(photo, null, grid).findViewById(R.id.iv_gallery_item);
	}

	static List<Object> serverAlbum(String uid) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new FilesApi().getList(new Reply(reply), new MongoId(uid), null, "alb", null, null, -1, 0, 0);
		waitUntil("the file list", () -> reply.get() != null);
		JSONArray files = ((JSONObject) reply.get()).getJSONObject("result").getJSONArray("files");
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < files.length(); i++) {
			out.add(files.getJSONObject(i));
		}
		return out;
	}

	@Test
	public void albumTimelineGroupsUploadsAndLikesAPhoto() throws Exception {
		String owner = unique("Timeline");
		registerWithAlbum(owner, 2, 1);
		signInNewUser(unique("Fan"));
		AccountInfoActivity profile = AccountInfoActivityTest.openProfileOf(owner);
		Obvovia.getInstance().setCurrentContact(profile.user);

		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		waitUntil("the groups", () -> a.groups.size() == 2);
		assertEquals(owner + "的相册", text(a, R.id.tv_who_album));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sendMessage_MyAlbum).getVisibility());
		ShareDraft newest = (ShareDraft) a.groups.get(0), older = (ShareDraft) a.groups.get(1);
		assertEquals("组1", newest.getMemo());
		assertEquals(1, newest.getPhotos().size());
		assertEquals(2, older.getPhotos().size());
		assertTrue(newest.getStartsNewDay());
		assertFalse(older.getStartsNewDay());

		photoOfGroup(a.adapter, a.albumList, 1, 1).performClick();
		View popup = a.adapter.viewPager.getRootView();
		assertEquals("3", ((TextView) popup.findViewById(R.id.tv_pop_viewpager_currentpage)).getText().toString());
		assertEquals("3", ((TextView) popup.findViewById(R.id.tv_pop_viewpager_sum)).getText().toString());
		popup.findViewById(R.id.pic_like).performClick();
		waitUntil("the like", () -> "已喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject liked = (JSONObject) serverAlbum(profile.user.getUserId().getId()).get(2);
		assertEquals(1, liked.getJSONObject("metadata").getInt("likes"));
	}

	/**
	 * A thumbnail that the pager is still fetching, asked for again by the timeline: the second
	 * ask rides on the first, and its listener still gets its task whole on the main thread.
	 */
	@Test
	public void aThumbnailInFlightForThePagerReachesTheTimelineToo() throws Exception {
		String owner = unique("Twice");
		registerWithAlbum(owner, 1);
		signInNewUser(unique("Fan"));
		String uid = AccountInfoActivityTest.openProfileOf(owner).user.getUserId().getId();
		MongoId fid = ((JSONObject) serverAlbum(uid).get(0)).getMongoId("_id");
		List<String> actions = new java.util.concurrent.CopyOnWriteArrayList<String>();
		Reply listener = new Reply(new AtomicReference<Object>()) {
			@Override
			public void onApiCompleted(com.minezo.api.XpathApiTask task, Object result) {
				actions.add(task.getAction() + ":" + (result instanceof File));
			}
		};
		com.minezo.api.XpathApi.getInstance().apiGetAndCacheImageThumbnail("min" + fid.getId(), listener, fid.getId(), 96);
		new FilesApi().downloadFile(listener, fid, 96);
		waitUntil("both answers", () -> actions.size() == 2);
		assertEquals("api.files.download:true", actions.get(0));
		assertEquals("api.files.download:true", actions.get(1));
	}

	@Test
	public void ownAlbumDeletesAGroupAfterConfirming() throws Exception {
		String owner = unique("Deleter");
		registerWithAlbum(owner, 2, 1);
		signIn(owner.toLowerCase() + "@example.com", "secret1");
		String uid = Obvovia.getInstance().getCurrentUser().getUserId().getId();

		PersonalAlbumAct a = Robolectric.buildActivity(PersonalAlbumAct.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_album);
		AlbumAdapter adapter = (AlbumAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil("the groups", () -> adapter.getCount() == 2);

		adapter.getView(0, null, list).findViewById(R.id.tv_album_item_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, adapter.getCount());
		assertEquals(3, serverAlbum(uid).size());

		adapter.getView(0, null, list).findViewById(R.id.tv_album_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the deletion", () -> adapter.getCount() == 1);
		assertTrue(((ShareDraft) adapter.getItem(0)).getStartsNewDay());
		assertEquals(2, serverAlbum(uid).size());
	}

	/** Adds a picture to the album being built: the add cell, then the camera or the gallery, then the check screen. */
	static void addPicture(BuildAlbumActivity b, boolean camera, File picture) throws Exception {
		android.widget.GridView grid = (android.widget.GridView) b.findViewById(R.id.gv_build_album);
		grid.getAdapter().getView(b.pictures.size(), null, grid).performClick();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_tekePhoto_setHeadDialog : R.id.tv_phone_album_setHeadDialog).performClick();
		Intent source = shadowOf(b).getNextStartedActivity();
		if (camera) {
			assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
			java.nio.file.Files.copy(picture.toPath(), b.pictureSourceDialog.photoFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			shadowOf(b).receiveResult(source, android.app.Activity.RESULT_OK, null);
		} else {
			Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
			shadowOf(b).receiveResult(source, android.app.Activity.RESULT_OK, new Intent().setData(DeviceMediaStore.add(picture)));
		}
		Intent check = shadowOf(b).getNextStartedActivity();
		Robolectric.buildActivity(PictureCheckAct.class, check).setup().get().findViewById(R.id.btn_confirm_PictureCheck).performClick();
		shadowOf(b).receiveResult(check, android.app.Activity.RESULT_OK, null);
	}

	@Test
	public void builtAlbumGroupIsUploadedAndShown() throws Exception {
		String owner = unique("Builder");
		signInNewUser(owner);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		PersonalAlbumAct album = Robolectric.buildActivity(PersonalAlbumAct.class).setup().get();
		waitUntil("the empty album", () -> album.findViewById(R.id.per_noti).getVisibility() == View.VISIBLE);

		album.findViewById(R.id.btn_album_take_pic).performClick();
		Intent build = shadowOf(album).getNextStartedActivity();
		BuildAlbumActivity b = Robolectric.buildActivity(BuildAlbumActivity.class, build).setup().get();
		addPicture(b, true, picture("shot", 0xff2266aa));
		addPicture(b, false, picture("picked", 0xffaa6622));
		assertEquals(2, b.pictures.size());
		((EditText) b.findViewById(R.id.et_build_album_input)).setText("上班路上");
		b.findViewById(R.id.btn_sendPost).performClick();
		waitUntil("the upload", () -> b.isFinishing());

		shadowOf(album).receiveResult(build, android.app.Activity.RESULT_OK, null);
		ListView list = (ListView) album.findViewById(R.id.lv_album);
		AlbumAdapter adapter = (AlbumAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil("the new group", () -> adapter.getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		ShareDraft group = (ShareDraft) adapter.getItem(0);
		assertEquals("上班路上", group.getMemo());
		assertEquals(2, group.getPhotos().size());
	}

	/** Saving with no picture is refused; a long press takes a picture out again. */
	@Test
	public void buildAlbumNeedsAPictureAndDropsOneOnLongPress() throws Exception {
		signInNewUser(unique("Builder"));
		BuildAlbumActivity b = Robolectric.buildActivity(BuildAlbumActivity.class).setup().get();
		b.findViewById(R.id.btn_sendPost).performClick();
		assertEquals("您的相册中还没有图片，请添加图片后再上传！", ShadowToast.getTextOfLatestToast());
		assertFalse(b.loadingDialog.isShowing());

		addPicture(b, false, picture("one", 0xff00ff00));
		android.widget.GridView grid = (android.widget.GridView) b.findViewById(R.id.gv_build_album);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertEquals(1, b.pictures.size());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(0, b.pictures.size());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	/** With three pictures the fourth cell is the add cell: a long press on it takes nothing out. */
	@Test
	public void aLongPressOnTheAddCellAfterThreePicturesRemovesNothing() throws Exception {
		signInNewUser(unique("Builder"));
		BuildAlbumActivity b = Robolectric.buildActivity(BuildAlbumActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			addPicture(b, false, picture("kept" + i, 0xff003300 | i * 60));
		}
		android.widget.GridView grid = (android.widget.GridView) b.findViewById(R.id.gv_build_album);
		assertEquals(4, grid.getAdapter().getCount());
		View add = grid.getAdapter().getView(3, null, grid);
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, add, 3, 3));
		assertEquals(3, b.pictures.size());
		assertEquals(4, grid.getAdapter().getCount());
	}

	/** Back from the build screen the album reloads: unchanged when nothing was saved, in both twins. */
	@Test
	public void albumReloadsUnchangedAfterBuildScreenClosed() throws Exception {
		String owner = unique("Reload");
		registerWithAlbum(owner, 2);
		signIn(owner.toLowerCase() + "@example.com", "secret1");

		PersonalAlbumAct personal = Robolectric.buildActivity(PersonalAlbumAct.class).setup().get();
		ListView list = (ListView) personal.findViewById(R.id.lv_album);
		AlbumAdapter adapter = (AlbumAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil("the group", () -> adapter.getCount() == 1);
		personal.findViewById(R.id.btn_album_take_pic).performClick();
		Intent build = shadowOf(personal).getNextStartedActivity();
		Robolectric.buildActivity(BuildAlbumActivity.class, build).setup().get().findViewById(R.id.btn_title_back).performClick();
		adapter.items.clear();
		shadowOf(personal).receiveResult(build, android.app.Activity.RESULT_CANCELED, null);
		waitUntil("the reload", () -> adapter.getCount() > 0);
		assertEquals(1, adapter.getCount());
		assertEquals(2, ((ShareDraft) adapter.getItem(0)).getPhotos().size());
		assertTrue(((ShareDraft) adapter.getItem(0)).getStartsNewDay());

		Obvovia.getInstance().setCurrentContact(Obvovia.getInstance().getCurrentUser());
		AlbumActivity own = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		waitUntil("the group", () -> own.groups.size() == 1);
		own.findViewById(R.id.btn_album_take_pic).performClick();
		build = shadowOf(own).getNextStartedActivity();
		own.groups.clear();
		shadowOf(own).receiveResult(build, android.app.Activity.RESULT_CANCELED, null);
		waitUntil("the reload", () -> own.groups.size() > 0);
		assertEquals(1, own.groups.size());
		assertEquals(2, ((ShareDraft) own.groups.get(0)).getPhotos().size());
		assertTrue(((ShareDraft) own.groups.get(0)).getStartsNewDay());
	}
}
