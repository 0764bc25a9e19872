/*
 * Shows the current user's photos as a list of dated groups under a header that holds the cover
 * and the portrait. onCreate binds the views and asks the files API for the user's photo list.
 * onApiCompleted turns the reply into groups in albumGroups, which the adapter also holds, and
 * starts the thumbnail downloads; cover and thumbnail files that arrive later come back through
 * the same callback. Each callback posts a message code to handler, and AlbumHandler applies the
 * matching view change. A refresh tap, or a return from the album builder, runs the listing again.
 */
package com.obvovia.bll.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.obvovia.user.AlbumAdapter;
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

public class PersonalAlbumAct extends Activity implements XpathApiTaskListener {

	/**
	 * Photo groups shared with albumAdapter; every successful listing clears and refills this
	 * list, so the adapter only needs notifyDataSetChanged.
	 */
	ArrayList albumGroups;
	ShareDraft currentGroup;

	View headerView;
	ImageView coverView, headerProgressIcon;
	public ImageView portraitView;
	ProgressBar coverProgress;
	Button backButton;
	public Button takePicButton;
	TextView ownerTitle;
	ListView albumList;
	AlbumAdapter albumAdapter;
	Photo userInfo;
	/**
	 * Group key and day text of the last photo placed; they carry over from photo to photo so the
	 * grouping can tell when a new group or a new day starts, and only refreshAlbums resets them.
	 */
	String lastDateText = "", lastGroupKey = "";
	RelativeLayout topBar;
	TextView notiText;
	Context context;

	/**
	 * Fetches the user's info; the api.users.getUserInfo branch of onApiCompleted then finds the
	 * cover id and downloads the cover. An error while sending the request is only printed, and
	 * the cover stays empty.
	 */
	private void downloadCover(MongoId imageId) {
		UserApiClient userApi = new UserApiClient();
		try {
			userApi.getUserInfo(this, imageId.getId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created along with the activity, so its messages run on that thread's looper, where the view
	 * changes from the callbacks take place.
	 */
	Handler handler = new AlbumHandler(this);

	/**
	 * userInfo must be set first, because loadAlbums and initViews both read it, and the adapter
	 * must exist before initViews gives it to the list.
	 */
	private void initData() {
		userInfo = Obvovia.getInstance().getCurrentUser();
		albumGroups = new ArrayList();
		albumAdapter = new AlbumAdapter(context, albumGroups, true);
		loadAlbums();
		initViews();
	}
	
	

	@SuppressWarnings("unchecked")
	private void initViews() {
		
		

		notiText = (TextView) findViewById(R.id.per_noti);
		ownerTitle = (TextView) findViewById(R.id.tv_who_album);
		backButton = (Button) findViewById(R.id.btn_album_back);
		Drawable backBoDrawableFg = this.getResources().getDrawable(R.drawable.selector_ic_back);
		backButton.setBackgroundDrawable(backBoDrawableFg);
		takePicButton = (Button)findViewById(R.id.btn_album_take_pic);
		takePicButton.setVisibility(View.VISIBLE);
		topBar = (RelativeLayout)findViewById(R.id.rl_top_myAlbum);
		// If cloning throws, the selected user is a blank Photo instead of the current user.
		Photo shareUser1 = new Photo();
		try {
			shareUser1 = (Photo) userInfo.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		Obvovia.getInstance().setSelectedUser(shareUser1);

		headerView = LinearLayout.inflate(this, R.layout.my_album_bg_header_view, null);
		coverView = (ImageView) headerView.findViewById(R.id.iv_my_album_cover);
		coverProgress = (ProgressBar) headerView.findViewById(R.id.pb_my_album_bg_header_view);
		headerProgressIcon = (ImageView) headerView.findViewById(R.id.iv_my_album_bg_header_pb_ic);
		portraitView = (ImageView) headerView.findViewById(R.id.iv_my_album_portrait);
		albumList = (ListView) findViewById(R.id.lv_album);
		// The header is added before setAdapter, which older ListView versions require.
		albumList.addHeaderView(headerView);
		albumList.setAdapter(albumAdapter);

		takePicButton.setOnClickListener(new OpenBuildAlbumListener(this));
		
		// A cover that is already stored locally is decoded at once, sampled for about 320 by 320;
		// otherwise it is fetched and shown later through code 16.
		if (userInfo.getCoverUri() != null) {
			Bitmap coverShow = BitmapUtil.decodeSampledBitmap(userInfo.getCoverUri().getPath(), 320, 320);
			coverView.setImageBitmap(coverShow);
		} else {
			downloadCover(userInfo.getUserId());
		}

		updateHeaderPortrait();

		backButton.setOnClickListener(new FinishClickListener(this));
		headerProgressIcon.setOnClickListener(new RefreshClickListener(this));

	}

	/**
	 * Shows the spinner in place of the refresh icon until a handler code brings the icon back,
	 * and clears the grouping keys so the first group of the new reply starts a new day.
	 */
	public void refreshAlbums() {
		coverProgress.setVisibility(View.VISIBLE);
		headerProgressIcon.setVisibility(View.GONE);
		lastGroupKey = "";
		lastDateText = "";
		loadAlbums();
	}

	public void loadAlbums() {
		FilesApi filesApi = new FilesApi();
		try {
			// The reply is handled by the getList branch of onApiCompleted, and a failure by
			// onApiFailed.
			filesApi.getList(PersonalAlbumAct.this, userInfo.getUserId(), null, "alb", null, null, -1,
					0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When there is no portrait, any gender other than "M" (in any letter case), null included,
	 * gets the female default.
	 */
	public void updateHeaderPortrait() {
		if (userInfo.getPortrait() != null) {
			portraitView.setImageBitmap(userInfo.getPortrait());
		} else {

			if ("M".equalsIgnoreCase(userInfo.getGender()))
				portraitView.setImageResource(R.drawable.ic_default_male);
			else
				portraitView.setImageResource(R.drawable.ic_default_female);
		}
		getResources();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initData, because initViews looks up its views in it.
		setContentView(R.layout.per_album);
		/* 上下文 */
		context = this;
		
		initData();
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not read, so every return from BuildAlbumActivity reloads the list.
		switch (requestCode) {
			case 41:
				refreshAlbums();
				break;

			case 11: {
				
				// Copies the memo name from the first contact with the same id. Without a match, the
				// title falls back to the nickname.
				for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
					Photo contact = ContactManager.getInstance().getContacts().get(i);
					if (contact.getUserId().getId().equals(userInfo.getUserId().getId())) {
						userInfo.setMemoName(contact.getMemoName());
						break;
					}
				}
				if (TextUtils.isEmpty(userInfo.getMemoName())) {
					ownerTitle.setText(userInfo.getNickname() + "的相册");
				} else {
					ownerTitle.setText(userInfo.getMemoName() + "的相册");
				}
				break;
			}
			default:
				break;

		}
	}

	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		Log.i("AlbumActivity", "------" + action);
		Log.d("Obvovia", "onApiCompleted:action:" + action + ":" + result);
		if (action.equals("api.files.getList") || action.equals("api.files.getListByBiz")) {
			if (result instanceof JSONObject) {
				JSONObject jsonResult = (JSONObject) result;
				Log.i("AlbumActivity", jsonResult.toString());

				try {
					boolean succeeded = jsonResult.getBoolean("succeeded");
					if (succeeded) {

						{
							// Clearing first means each reply replaces the whole list; the adapter
							// is redrawn only when a later handler message notifies it.
							albumGroups.clear();
							// parse json data
							JSONObject resultObj = jsonResult.getJSONObject("result");
							JSONArray photos = resultObj.getJSONArray("files");
							
							if (photos.length() > 0) {
								for (int index = 0; index < photos.length(); index++) {
									// photo file
									JSONObject photoFile = photos.getJSONObject(index);
									MongoId photoId = photoFile.getMongoId("_id");
									MongoDate uploadDate = photoFile.getMongoDate("uploadDate");
									// photo meta data
									JSONObject metaData = photoFile.getJSONObject("metadata");
									// Without "fgrp" the photo id becomes the key, so the photo
									// shares a group only with neighbours that have that same key.
									String groupKey = metaData.optString("fgrp", photoId.getId());
									String memo = metaData.optString("memo", "");
									String district = metaData.optString("district", "中国  北京");
									Date takenAt = uploadDate.getDate();
									// The upload date serves as the taken date, and its formatted
									// text decides where new-day headers go.
									String dateText = DateFormats.DATE_FORMAT.format(takenAt);

									PhotoInfo pft = new PhotoInfo();
									pft.setPhotoId(photoId);
									pft.setGroupName(groupKey);
									pft.setMemo(memo);
									pft.setRegion(district);
									pft.setTakenAt(takenAt);

									Uri uri;
									FilesApi filesApi = new FilesApi();
									try {
										// If the thumbnail is already local, a File comes back and
										// its uri is set now. If a task comes back, the photo is
										// attached to it as user data, so the download branch
										// below can set the uri and send code 8. A thrown error
										// leaves the uri null.
										Object result1 = filesApi.downloadFile(PersonalAlbumAct.this, photoId,
												96);
										if (result1 instanceof File) {
											uri = Uri.fromFile((File) result1);
											pft.setUri(uri);
										} else if (result1 instanceof XpathApiTask) {
											// add photo info to params
											XpathApiTask task1 = (XpathApiTask) result1;
											HashMap<String, Object> params = new HashMap<String, Object>();
											params.put("type", "picture");
											params.put("picture", pft);
											task1.setUserData("params", params);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Only consecutive photos with the same key share a group, and
									// each group keeps the date, memo and region of its first
									// photo. For example, keys A, A, B, A dated d1, d1, d1, d2
									// give three groups: A with two photos, starting a new day; B
									// on the same day; then A again, starting day d2.
									if (!groupKey.equals(lastGroupKey)) {
										lastGroupKey = groupKey;
										currentGroup = new ShareDraft();
										if (!dateText.equals(lastDateText)) {
											lastDateText = dateText;
											currentGroup.setStartsNewDay(true);
										} else {
											currentGroup.setStartsNewDay(false);
										}
										currentGroup.setTakenAt(takenAt);
										currentGroup.setMemo(memo);
										currentGroup.setGroupName(groupKey);
										currentGroup.setRegion(district);
										currentGroup.getPhotos().add(pft);
										albumGroups.add(currentGroup);
									} else {
										currentGroup.getPhotos().add(pft);
									}
								}
								Log.i("AlbumActivity", "组的个数：" + albumGroups.size());
								Message msg = new Message();
								msg.what = 9;
								// Code 9 is sent once, after every photo has been placed.
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								// An empty files array leaves albumGroups empty and brings up the
								// empty note.
								msg.what = 22;
								handler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.what = 19;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A parse error partway through the loop keeps the groups built so far, and
					// code 19 then redraws them.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 19;
					handler.sendMessage(msg);
				}

			}
		}

		if (action.equals("api.users.getUserInfo")) {
			if (result instanceof JSONObject) {
				JSONObject jsonResult = (JSONObject) result;
				Log.i("AlbumActivity", jsonResult.toString());

				try {
					boolean succeeded = jsonResult.getBoolean("succeeded");
					if (succeeded) {
						// parse json data
						JSONObject resultObj = jsonResult.getJSONObject("result");
						JSONObject user1 = resultObj.getJSONObject("user");
						JSONObject profile = user1.getJSONObject("profile");
						// Without a "cov" field nothing is downloaded, and the cover stays as it
						// is.
						if (profile.has("cov")) {
							MongoId photoId = profile.getMongoId("cov");
							FilesApi api = new FilesApi();
							// A File means the cover is already local, and it is shown through
							// code 16 right away; a task is tagged "cover" so the download branch
							// can finish the job.
							Object data = api.downloadFile(PersonalAlbumAct.this, photoId, 0);
							if (data instanceof File) {
								// uri
								File imageFile = (File) data;
								Uri imageUri = Uri.fromFile(imageFile);
								userInfo.setCoverUri(imageUri);
								Message message = new Message();
								message.what = 16;
								handler.sendMessage(message);

							} else if (data instanceof XpathApiTask) {
								// cover
								XpathApiTask task1 = (XpathApiTask) data;
								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put("type", "cover");
								task1.setUserData("params", params);

							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		if (action.equals("api.files.download")) {
			if (result instanceof File) {
				File imageFile = (File) result;
				Uri imageUri = Uri.fromFile(imageFile);
				XpathApiTask task1 = task;
				// Every download task that reaches this branch must carry the params map set by
				// the two branches above, with type "picture" or "cover".
				HashMap<String, Object> params = (HashMap<String, Object>) task1.getUserData("params");
				String type = (String) params.get("type");

				if (type.equals("picture")) {
					PhotoInfo pft = (PhotoInfo) params.get("picture");
					pft.setUri(imageUri);
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				} else if (type.equals("cover")) {
					userInfo.setCoverUri(imageUri);
					Message message = new Message();
					message.what = 16;
					handler.sendMessage(message);
				}
			}
		}
	}

	public void onApiFailed(XpathApiTask task, Exception ex) {
		String action = task.getAction();
		Log.d("Obvovia", "onApiFailed:action:" + action + ":" + ex.toString());
		// Only failures of api.files.getList reach the screen, as code 19; every other failure is
		// only logged.
		if (action.equals("api.files.getList")) {
			Message msg = new Message();
			msg.what = 19;
			handler.sendMessage(msg);
		}
	}

	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
	}

	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	public void onApiConnected(XpathApiTask task) {
	}

	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}
}
