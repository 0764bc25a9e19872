package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvovia.R;
import com.obvovia.model.ShareRecord;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class PictureTest extends ChatTestBase {
	/** A photo from the camera is uploaded and linked over IM; a picture from the peer opens full size. */
	@Test
	public void photoIsUploadedLinkedAndViewed() throws Exception {
		signInWithPeer();
		ChatWindowActivity chat = openChatFromPeerText("发张照片");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

		chat.findViewById(R.id.btn_chat_window_take_photos).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.from_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.copy(portrait().toPath(), chat.cameraFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

		Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
		SendPictureActivity send = Robolectric.buildActivity(SendPictureActivity.class, preview).setup().get();
		send.findViewById(R.id.btn_send_picture).performClick();
		waitUntil("the upload", send::isFinishing);
		assertEquals(110, shadowOf(send).getResultCode());
		shadowOf(chat).receiveResult(preview, 110, shadowOf(send).getResultIntent());

		waitUntil("the link at the peer", () -> peer.last("lnk") != null);
		String url = peer.last("lnk").optString("lnk");
		assertTrue(url, url.contains("api.files.download"));
		ShareRecord mine = (ShareRecord) chat.messages.get(chat.messages.size() - 1);
		assertEquals(url, mine.getPictureUrl());

		peer.channel.sendMessage(myId, null, url);
		waitUntil("the peer's picture row", () -> chat.messages.size() == 3);
		ShareRecord theirs = (ShareRecord) chat.messages.get(2);
		assertEquals(url, theirs.getPictureUrl());
		chat.chatAdapter.getView(2, null, chat.chatListView).findViewById(R.id.iv_chat_window_item_left_picture).performClick();
		PictureDetailDialog dialog = (PictureDetailDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView big = (ImageView) dialog.findViewById(R.id.iv_photo_ShowDetialPictureDialog);
		waitUntil("the downloaded picture", () -> big.getDrawable() instanceof BitmapDrawable);
		assertEquals(96, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

		// a picture not yet fetched: back in the window, the history's pictures are fetched for their rows
		peer.channel.sendMessage(myId, null, url + "&copy=2");
		waitUntil("the second picture row", () -> chat.messages.size() == 4);
		ChatWindowActivity again = Robolectric.buildActivity(ChatWindowActivity.class, chat.getIntent()).setup().get();
		waitUntil("the pictures of the history", () -> again.messages.size() == 4 && ((ShareRecord) again.messages.get(3)).getFile() != null);
		assertEquals(Files.size(((ShareRecord) again.messages.get(3)).getFile().toPath()),
				Files.size(((ShareRecord) again.messages.get(1)).getFile().toPath()));
	}

}
