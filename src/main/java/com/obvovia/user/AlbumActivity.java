/*
 * Shows one user's photo album as a list of photo groups under a header with a cover and a
 * portrait. onCreate takes the owner from the application singleton, decides whether it is the
 * current user, binds an adapter to the shared groups list, requests the file list and then builds
 * the views. Server replies come back through onApiCompleted. It rebuilds groups from the file
 * list and fetches thumbnails and the cover, either from cache or through download tasks tagged
 * with params. Progress is reported to handler with codes 9, 19, 8 and 16. lastGroupName and
 * lastDateText carry the grouping state from one reply to the next.
 */
package com.obvovia.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.model.PhotoInfo;
import com.obvovia.model.ShareDraft;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.DateFormats;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

public class AlbumActivity extends Activity implements XpathApiTaskListener {

	AlbumAdapter adapter;

	LayoutInflater inflater;
	ListView albumList;
	/**
	 * The same list object the adapter was given; replies clear and refill it in place rather than
	 * replacing it.
	 */
	ArrayList groups;
	LinearLayout dialogLayout;

	/**
	 * The group that consecutive files with the same group name are added to while a reply is
	 * parsed.
	 */
	ShareDraft currentGroup;
	TextView sendMessageText;
	Photo owner;

	boolean isOwner;

	ImageView coverImage; // 相册主人封面
	ImageView coverLoadingIcon; // 封面加载图标
	ProgressBar coverProgress;

	ImageView portraitImage; // 相册主人头像

	TextView whoAlbumText;
	Button btnAlbumBack;
	Button btnTakePic;
	RelativeLayout topLayout;
	/**
	 * Date string of the last day heading and name of the last group started. onApiCompleted does
	 * not reset them itself; only the 41 result path does.
	 */
	String lastDateText = "";
	String lastGroupName = "";
	View headerView; // 头部视图

	/**
	 * Needs owner, isOwner and adapter already set by onCreate. The selected user becomes a clone
	 * of owner, or an empty Photo if cloning throws. Both header views are added before
	 * setAdapter. For another user's album, the send-message text replaces the take-picture
	 * button. The cover is decoded from a local uri when one exists; otherwise the user info is
	 * requested, which leads to a cover download.
	 */
	private void initViews() {
		whoAlbumText = (TextView) findViewById(R.id.tv_who_album);
		btnAlbumBack = (Button) findViewById(R.id.btn_album_back);
		btnTakePic = (Button) findViewById(R.id.btn_album_take_pic);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top_myAlbum);
		// 设置当前用户
		Photo current = new Photo();
		try {
			current = (Photo) owner.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		Obvovia.getInstance().setSelectedUser(current);

		inflater = this.getLayoutInflater(); // 获取inflater
		headerView = inflater
				.inflate(R.layout.my_album_bg_header_view, null);
		coverImage = (ImageView) headerView
				.findViewById(R.id.iv_my_album_cover);
		coverProgress = (ProgressBar) headerView
				.findViewById(R.id.pb_my_album_bg_header_view); // 封面进度
		coverLoadingIcon = (ImageView) headerView
				.findViewById(R.id.iv_my_album_bg_header_pb_ic); // 封面加载图标
		portraitImage = (ImageView) headerView
				.findViewById(R.id.iv_my_album_portrait);
		dialogLayout = (LinearLayout) inflater.inflate(
				R.layout.page_dialog, null);
		albumList = (ListView) findViewById(R.id.lv_album);
		sendMessageText = (TextView) findViewById(R.id.tv_sendMessage_MyAlbum);

		albumList.addHeaderView(headerView);
		albumList.addHeaderView(dialogLayout);
		albumList.setAdapter(adapter);
		if (owner.getPortrait() != null) {
			portraitImage.setImageBitmap(owner.getPortrait()); // 相册主人头像
		} else {
			portraitImage.setImageResource(R.drawable.friend_ic_default_portrait);
		}

		if (!isOwner) { // 不是自己的相册
			sendMessageText.setVisibility(View.VISIBLE);
			btnTakePic.setVisibility(View.GONE);
			sendMessageText.setOnClickListener(new AlbumChatClickListener(this));
			String who = "";
			// The display name falls back to the nickname when the memo name is empty; onActivityResult repeats
			// the same rule.
			if (TextUtils.isEmpty(owner.getMemoName())) {
				who = owner.getNickname();
			} else {
				who = owner.getMemoName();
			}
			this.whoAlbumText.setText(who + "的相册");
			portraitImage
					.setOnClickListener(new AlbumContactDetailClickListener(this));

		}
		if (owner.getCoverUri() != null) {
			Bitmap bitmap = BitmapUtil.decodeSampledBitmap(owner.getCoverUri()
					.getPath(), 320, 320);
			coverImage.setImageBitmap(bitmap); // 相册封面
		} else {
			loadUserInfo(owner.getUserId());
		}
		owner.getGender();
		getResources();
		// 返回上一个页面
		btnAlbumBack.setOnClickListener(new AlbumBackClickListener(this));

		// 在相册里创建新组
		this.btnTakePic.setOnClickListener(new AlbumBuildClickListener(this));
		coverLoadingIcon.setOnClickListener(new AlbumRefreshClickListener(this));
	}

	/**
	 * Receives the codes posted in this class: 9 when the list is rebuilt, 19 when the list
	 * request fails, 8 when a thumbnail arrives, 16 when the cover uri is set.
	 */
	Handler handler = new AlbumResultHandler(this);

	/**
	 * The reply is handled in onApiCompleted under api.users.getUserInfo; an exception from the
	 * request is only printed.
	 */
	private void loadUserInfo(MongoId userId) {
		UserApiClient userApiClient = new UserApiClient();
		try {
			userApiClient.getUserInfo(this, userId.getId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is handled in onApiCompleted under api.files.getList, and a failure in
	 * onApiFailed, which posts 19.
	 */
	final void loadFileList() {
		FilesApi filesApi = new FilesApi();
		try {
			filesApi.getList(this, owner.getUserId(), null, "alb", null, null,
					-1, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 41 reloads the whole list and 11 refreshes the displayed name; any other
		// code is ignored.
		switch (requestCode) {
		case 41:
			// Both grouping markers reset before the reload, as the refresh icon does.
			lastGroupName = "";
			lastDateText = "";
			loadFileList();
			break;

		// Refreshes the name from the contact list by matching photo ids. Only the first match is
		// used; if none matches, the old memo name stays.
		case 11:
			for (int i = 0; i < ContactManager.getInstance().getContacts()
					.size(); i++) {
				Photo photo = ContactManager.getInstance().getContacts()
						.get(i);
				if (photo.getUserId().getId().equals(
						owner.getUserId().getId())) {
					owner.setMemoName(photo.getMemoName());
					break;
				}
			}
			String who = "";
			if (TextUtils.isEmpty(owner.getMemoName())) {
				who = owner.getNickname();
			} else {
				who = owner.getMemoName();
			}
			this.whoAlbumText.setText(who + "的相册");
			break;
		}
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		Log.i("AlbumActivity", "------" + action);
		Log.d("Obvovia", "onApiCompleted:action:" + action + ":" + result);
		// A result that is not a JSONObject is ignored without a message. An unsuccessful reply or
		// a JSON error posts 19. A successful reply rebuilds groups from scratch and posts 9 once
		// every file is processed.
		if (action.equals("api.files.getList")) {
			if (result instanceof JSONObject) {
				JSONObject response = (JSONObject) result;
				Log.i("AlbumActivity", response.toString());
				try {
					if (response.getBoolean("succeeded")) {
						groups.clear(); // 再次刪除groups,重新添加
						JSONObject res = response.getJSONObject("result");
						JSONArray files = res.getJSONArray("files");
						for (int i = 0; i < files.length(); i++) {
							JSONObject file = files.getJSONObject(i);
							MongoId mongoId = file.getMongoId("_id");
							MongoDate uploadDate = file
									.getMongoDate("uploadDate");
							JSONObject metadata = file.getJSONObject("metadata");

							// A file without a group name gets its own id as group name, so it
							// normally ends up alone in its group. A missing memo falls back to a
							// string resource, and a missing region to a fixed region text.
							String groupName = metadata
									.optString("fgrp", mongoId.getId());
							String memo = metadata.optString("memo",
									getResources().getString(
											R.string.sharePicture));
							String region = metadata
									.optString("district", "中国  北京");
							Date takenAt = uploadDate.getDate();

							// Files uploaded on the same day give equal strings; this string
							// decides the day headings below.
							String uploadDateString = DateFormats.DATE_FORMAT
									.format(takenAt);

							PhotoInfo photoInfo = new PhotoInfo();
							photoInfo.setPhotoId(mongoId);
							photoInfo.setGroupName(groupName);
							photoInfo.setMemo(memo);
							photoInfo.setRegion(region);
							photoInfo.setTakenAt(takenAt);

							// 获取缩略图
							FilesApi filesApi = new FilesApi();
							try {
								// Returns either a cached File, whose uri is set at once, or a
								// pending task. The task is tagged with the PhotoInfo so the
								// api.files.download branch can set its uri later and post 8.
								Object downloadResult = filesApi
										.downloadFile(this, mongoId, 96);
								if (downloadResult instanceof File) {
									File cacheFile = (File) downloadResult;
									Uri uri = Uri.fromFile(cacheFile);
									photoInfo.setUri(uri);
								} else if (downloadResult instanceof XpathApiTask) {
									XpathApiTask downloadTask = (XpathApiTask) downloadResult;
									HashMap params = new HashMap();
									params.put("type", "picture");
									params.put("picture", photoInfo);
									downloadTask.setUserData("params", params);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only consecutive files merge, so group names A, A, B, A yield three
							// groups: [A, A], [B], [A]. A new group starts a new day when its date
							// string differs from the last heading's, so groups on days D1, D1, D2
							// get true, false, true.
							if (groupName.equals(lastGroupName)) {
								currentGroup.getPhotos().add(photoInfo);
							} else {
								lastGroupName = groupName;
								currentGroup = new ShareDraft();
								if (!uploadDateString.equals(lastDateText)) { // 大标题
									lastDateText = uploadDateString;
									currentGroup.setStartsNewDay(true);
								} else {
									currentGroup.setStartsNewDay(false);
								}

								currentGroup.setOwnerId(owner.getUserId());
								currentGroup.setTakenAt(takenAt);
								currentGroup.setMemo(memo);
								currentGroup.setGroupName(groupName);
								currentGroup.setRegion(region);

								currentGroup.getPhotos().add(photoInfo);
								groups.add(currentGroup);
							}
						}
						Log.i("AlbumActivity", "组的个数：" + groups.size());
						Message msg = new Message();
						msg.what = 9;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 19;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 19;
					handler.sendMessage(msg);
				}
			}
		}
		// Looks for a cover id under cov in the profile; without one, nothing more happens. A
		// cached cover sets the uri and posts 16 at once, while a pending download is tagged as
		// cover. Any exception is printed and posts nothing.
		if (action.equals("api.users.getUserInfo")) {
			if (result instanceof JSONObject) {
				JSONObject response = (JSONObject) result;
				Log.i("AlbumActivity", response.toString());
				try {
					if (response.getBoolean("succeeded")) {
						JSONObject res = response.getJSONObject("result");
						JSONObject user = res.getJSONObject("user");
						JSONObject profile = user.getJSONObject("profile");
						if (profile.has("cov")) {
							MongoId cover = profile.getMongoId("cov");
							FilesApi filesApi = new FilesApi();
							Object downloadResult = filesApi.downloadFile(
									AlbumActivity.this, cover, 0);
							if (downloadResult instanceof File) {
								File cacheFile = (File) downloadResult;
								owner.setCoverUri(Uri.fromFile(cacheFile));
								Message msg2 = new Message();
								msg2.what = 16;
								handler.sendMessage(msg2);
							} else if (downloadResult instanceof XpathApiTask) {
								XpathApiTask downloadTask2 = (XpathApiTask) downloadResult;
								HashMap params2 = new HashMap();
								params2.put("type", "cover");
								downloadTask2.setUserData("params", params2);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Handles finished downloads started above, told apart by their params tag, and uses only
		// File results. A picture result fills in the PhotoInfo already held in groups and posts
		// 8; a cover result posts 16.
		if (action.equals("api.files.download")) {
			if (result instanceof File) {
				File resultFile = (File) result;
				Uri uri = Uri.fromFile(resultFile);
				HashMap params = (HashMap) task.getUserData("params");
				String type = (String) params.get("type");
				if (type.equals("picture")) {
					PhotoInfo photoInfo = (PhotoInfo) params.get("picture");
					photoInfo.setUri(uri);
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				} else if (type.equals("cover")) {
					owner.setCoverUri(uri);
					Message msg2 = new Message();
					msg2.what = 16;
					handler.sendMessage(msg2);
				}
			}
		}
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
			int len, int rec, int total) {
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

	/**
	 * Only a failed list request reaches the handler; failed downloads and user info requests are
	 * only logged.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		String action = task.getAction();
		Log.d("Obvovia", "onApiFailed:action:" + action + ":" + e.toString());
		if (action.equals("api.files.getList")) {
			Message msg = new Message();
			msg.what = 19;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		// owner must be set before loadFileList and initViews, which both read it. isOwner
		// compares the string ids of the current user and the owner.
		owner = Obvovia.getInstance().getCurrentContact();
		if (Obvovia.getInstance().getCurrentUser().getUserId().getId().equals(
				owner.getUserId().getId())) {
			isOwner = true;
		} else {
			isOwner = false;
		}

		inflater = LayoutInflater.from(this);
		// groups and adapter must exist before initViews hands the adapter to the list.
		groups = new ArrayList();
		adapter = new AlbumAdapter(this, groups, false);
		// 获取图片列表
		loadFileList();

		initViews();

	}
}
