/*
 * Shows a user's profile page and, when it belongs to the signed-in user, lets them edit it and
 * pick a new portrait or cover image. onCreate takes the selected user from the Obvovia singleton
 * and builds the dialogs and views. It then either renders at once through refreshView or sends
 * message 21 to the handler when the default route data is missing. Requests go through FilesApi,
 * RelationsApi, UserApiClient and XpathApi with this activity as the listener, and onApiCompleted
 * dispatches on each task's action string. Image picks come back through onActivityResult, which
 * passes bitmaps to the clipping or checking screen through their static fields.
 */
package com.obvovia.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.LoginRegister.ClipPictureAct;
import com.obvovia.bll.LoginRegister.SetHeadDialog;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.AccountInfoDialog;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.obvovia.util.NicknameValidator;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;
import com.minezo.net.RelationsApi;
import com.minezo.net.UserApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class AccountInfoActivity extends Activity implements XpathApiTaskListener {
	/**
	 * Profile being shown; starts as the app's selected user and is replaced by handleUserInfo
	 * when a full profile arrives.
	 */
	Photo						user;
	/**
	 * Recomputed on every refreshView by comparing ids with the current user; it decides between
	 * the edit controls and the add-friend controls.
	 */
	boolean						isMine;
	/**
	 * partnerPronoun is set from the gender in refreshView and is placed into the compatibility
	 * text, so that text is only right after a refresh.
	 */
	String						tag, nickname, career, age, desc, weibo, partnerPronoun;
	TextView					descText, weiboText, nicknameText, professionText, ageText, albumText, addFriendText,
								titleView, saveText, transparentLeftText, trafficText, editText;
	EditText					descEdit, weiboEdit, nicknameEdit, professionEdit, ageEdit;

	Button						leftButton;
	Button						rightButton;
	LinearLayout				countLayout;
	LinearLayout				likeLayout, chatLayout, transparentLayout, downLayout;

	TextView					backButton;
	ImageView					sexIcon, coverView, portraitView;
	SetHeadDialog				portraitDialog;
	SetHeadDialog				backgroundDialog;
	AccountInfoDialog			compatDialog;
	/**
	 * routeCount is the size of the recent search history when the activity is created, and 0
	 * turns the route buttons into a set-up prompt. pickerMode picks the image flow in
	 * onActivityResult: 0 is the portrait (clip screen, request 3) and 1 is the cover (check
	 * screen, request 4).
	 */
	int							routeCount, pickerMode = 0;

	private LoadingDialog		uploadingDialog;
	/**
	 * Set whenever a user-info fetch reports failure or any API task fails.
	 */
	boolean						loadFailed;
	File						photoFile;
	/**
	 * Filled in as a side effect of isSameUser, so it is only valid after refreshView has compared
	 * the users.
	 */
	private boolean				isFriend;

	LinearLayout				nameLayout;
	/**
	 * Holds the friend-request thread from addFriend so onDestroy can interrupt it if it is still
	 * running.
	 */
	Thread						loadThread;
	LoadingDialog				loadingDialog;
	Handler						handler;
	/**
	 * True while the edit fields are showing; onKeyDown uses it to make Back leave edit mode
	 * instead of closing the activity.
	 */
	boolean						editing;
	/**
	 * When false, refreshView keeps the loading dialog open for another user's profile until
	 * handleUserInfo has parsed the full data.
	 */
	private boolean				profileLoaded;
	TableRow					nicknameRow;
	private TextView			perSetPicView;

	/**
	 * Field defaults: empty profile strings, the male pronoun, and profileLoaded true, so a plain
	 * refresh closes the loading dialog unless onCreate clears the flag.
	 */
	public AccountInfoActivity() {
		nickname = "";
		career = "";
		age = "";
		desc = "";
		weibo = "";
		partnerPronoun = "他";
		editing = false;
		profileLoaded = true;
		handler = new AccountInfoHandler(this);
	}

	/**
	 * Looks up every view once; it must run before refreshView or bindClickListeners, which use
	 * these fields without null checks.
	 */
	private void initViews() {
		uploadingDialog = LoadingDialogFactory.createLoadingDialog(this, "上传中");
		leftButton = (Button) findViewById(com.obvovia.R.id.train_from);
		rightButton = (Button) findViewById(com.obvovia.R.id.train_to);
		backButton = (Button) findViewById(com.obvovia.R.id.btn_title_back);
		backButton.setBackgroundResource(com.obvovia.R.drawable.selector_ic_back);
		titleView = (TextView) findViewById(com.obvovia.R.id.text_title_text);
		sexIcon = (ImageView) findViewById(com.obvovia.R.id.tv_account_info_sex);
		albumText = (TextView) findViewById(com.obvovia.R.id.clickToAlbum);
		editText = (TextView) findViewById(com.obvovia.R.id.info_edit);
		saveText = (TextView) findViewById(com.obvovia.R.id.info_save);
		addFriendText = (TextView) findViewById(com.obvovia.R.id.tv_addFriend_ContextView);
		nicknameText = (TextView) findViewById(com.obvovia.R.id.tv_account_info_nickname);
		transparentLeftText = (TextView) findViewById(com.obvovia.R.id.transparentLeft);
		trafficText = (TextView) findViewById(com.obvovia.R.id.traffic_num);
		coverView = (ImageView) findViewById(com.obvovia.R.id.iv_account_info_cover);
		nicknameEdit = (EditText) findViewById(com.obvovia.R.id.et_account_info_nickname);
		// Prefilled with the signed-in user's nickname; enterEditMode later overwrites it with the
		// shown user's nickname.
		nicknameEdit.setText(Obvovia.getInstance().getCurrentUser().getNickname());
		professionText = (TextView) findViewById(com.obvovia.R.id.tv_account_info_profession);
		professionEdit = (EditText) findViewById(com.obvovia.R.id.et_account_info_profession);
		ageText = (TextView) findViewById(com.obvovia.R.id.tv_account_info_age);
		ageEdit = (EditText) findViewById(com.obvovia.R.id.et_account_info_age);
		portraitView = (ImageView) findViewById(com.obvovia.R.id.per_portrait);
		descText = (TextView) findViewById(com.obvovia.R.id.tv_account_info_desc);
		descEdit = (EditText) findViewById(com.obvovia.R.id.ev_account_info_desc);
		weiboText = (TextView) findViewById(com.obvovia.R.id.tv_account_info_desc_weibo);
		weiboEdit = (EditText) findViewById(com.obvovia.R.id.et_account_info_desc_weibo);
		countLayout = (LinearLayout) findViewById(com.obvovia.R.id.countLot);
		likeLayout = (LinearLayout) findViewById(com.obvovia.R.id.like);
		chatLayout = (LinearLayout) findViewById(com.obvovia.R.id.chat);
		transparentLayout = (LinearLayout) findViewById(com.obvovia.R.id.transparentLinear);
		downLayout = (LinearLayout) findViewById(com.obvovia.R.id.account_info_down);
		nameLayout = (LinearLayout) findViewById(com.obvovia.R.id.name_linear);
		nicknameRow = (TableRow) findViewById(com.obvovia.R.id.nicheng);
		perSetPicView = (TextView) findViewById(com.obvovia.R.id.per_set_pic);
	}

	/**
	 * Sets the title and portrait hint for own or other profiles, then attaches a listener object,
	 * each holding this activity, to each control. refreshView calls it on every refresh, so the
	 * listeners are replaced each time.
	 */
	private void bindClickListeners() {
		if (isMine) {
			titleView.setText(getResources().getString(com.obvovia.R.string.my_info));
			perSetPicView.setVisibility(View.VISIBLE);
		} else {
			titleView.setText(user.getNickname());
			perSetPicView.setVisibility(View.GONE);
		}
		// Own profile without any saved route: offer to set one up
		if (isMine && routeCount == 0) {
			rightButton.setVisibility(View.INVISIBLE);
			trafficText.setText("线路未设置");
			leftButton.setText("设置");
		}
		leftButton.setOnClickListener(new AccountInfoSetRouteClickListener(this));
		rightButton.setOnClickListener(new AccountInfoSetRouteClickListenerAlt(this));
		editText.setOnClickListener(new AccountInfoSaveClickListener(this));
		addFriendText.setOnClickListener(new AccountInfoPhotoClickListener(this));
		saveText.setOnClickListener(new AccountInfoAvatarClickListener(this));
		backButton.setOnClickListener(new AccountInfoBackClickListener(this));
		countLayout.setOnClickListener(new AccountInfoNetworkClickListener(this));
		likeLayout.setOnClickListener(new AccountInfoAlbumClickListener(this));
		chatLayout.setOnClickListener(new AccountInfoChatClickListener(this));
		nicknameEdit.setOnEditorActionListener(new AccountInfoEditorActionListener(this));
	}

	/**
	 * Validates the age, copies the trimmed edit texts into the labels and the user object, stores
	 * that user as the current user, then sends the display name and a profile object to the
	 * server. Age rules: empty is allowed; "07" fails the leading-zero check; "2a" fails the
	 * digits-only pattern; "25" passes. A failed check returns false before any field changes.
	 */
	final boolean saveProfileData() {
		nickname = nicknameEdit.getText().toString().trim();
		career = professionEdit.getText().toString().trim();
		age = this.ageEdit.getText().toString().trim();
		if (!age.equals("")) {
			if (age.charAt(0) == '0') {
				Toast.makeText(this, "年龄格式不正确，不能以0开头请重新设置", Toast.LENGTH_LONG).show();
				return false;
			}
			if (!age.matches("[0-9]+")) {
				Toast.makeText(this, "年龄格式不正确，请重新设置", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		desc = descEdit.getText().toString().trim();
		weibo = weiboEdit.getText().toString().trim();
		nicknameText.setText(nickname);
		professionText.setText(career);
		ageText.setText(age + "");
		descText.setText(desc);
		weiboText.setText(weibo);
		user.setNickname(nickname);
		user.setCareer(career);
		user.setAge(age);
		user.setDescription(desc);
		user.setWeibo(weibo);
		// The shown user object itself becomes the current user, so later comparisons in
		// isSameUser match it by id.
		Obvovia.getInstance().setCurrentUser(user);
		JSONObject data = new JSONObject();
		JSONObject profile = new JSONObject();
		UserApiClient userApiClient = new UserApiClient();
		// The request payload is {"profile": {"desc", "career", "age"}}; weibo is only stored
		// locally. Exceptions are logged and the method still returns true.
		try {
			userApiClient.setDisplayName(this, nickname);
			profile.put("desc", desc);
			profile.put("career", career);
			profile.put("age", age);
			data.put("profile", profile);
			userApiClient.setUserInfo(this, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Renders everything from user; nothing happens when it is null. Own profiles show the edit
	 * control. For others, add-friend is offered only if the user is neither a friend nor
	 * blacklisted, and the shared-station count and bottom bar appear.
	 */
	final void refreshView() {
		if (user != null) {
			if (isSameUser(user, Obvovia.getInstance().getCurrentUser())) {
				isMine = true;
			} else {
				isMine = false;
			}
			bindClickListeners();
			if (isMine) {
				editText.setVisibility(View.VISIBLE);
				addFriendText.setVisibility(View.GONE);
				transparentLeftText.setVisibility(View.GONE);
			} else {
				if (!isFriend) {
					if (!isInBlacklist()) {
						addFriendText.setVisibility(View.VISIBLE);
					}
				} else {
					addFriendText.setVisibility(View.GONE);
				}
				transparentLeftText.setText(user.getSameStationCount() + "站同路");
				transparentLayout.setVisibility(View.VISIBLE);
				downLayout.setVisibility(View.VISIBLE);
			}
			weiboText.setText(user.getWeibo());
			nicknameText.setText(user.getNickname());
			descText.setText(user.getDescription());
			professionText.setText(user.getCareer());
			ageText.setText(user.getAge());
			if (!TextUtils.isEmpty(user.getDefaultLineName()) && user.getDefaultLineName().contains("(")) {
				trafficText.setText(user.getDefaultLineName().split("\\(")[0]);
			}
			// Any gender value other than "M" takes the female branch, including the "F" default
			// from onApiCompleted.
			if (user.getGender().equals("M")) {
				sexIcon.setImageResource(com.obvovia.R.drawable.ic_male01);
				nicknameText.setTextColor(getResources().getColor(com.obvovia.R.color.info_male));
				if (user.getPortrait() != null) {
					portraitView.setImageBitmap(user.getPortrait());
				} else {
					portraitView.setBackgroundResource(com.obvovia.R.drawable.ic_default_male);
				}
				partnerPronoun = "他";
			} else {
				sexIcon.setImageResource(com.obvovia.R.drawable.ic_female01);
				partnerPronoun = "她";
				nicknameText.setTextColor(getResources().getColor(com.obvovia.R.color.info_female));
				if (user.getPortrait() != null) {
					portraitView.setImageBitmap(user.getPortrait());
				} else {
					portraitView.setBackgroundResource(com.obvovia.R.drawable.ic_default_female);
				}
			}

			if (user.getDefaultRouteStart() != null && user.getDefaultRouteStart().length() > 0) {
				leftButton.setText(user.getDefaultRouteStart());
			}
			if (user.getDefaultRouteEnd() != null && user.getDefaultRouteEnd().length() > 0) {
				rightButton.setText(user.getDefaultRouteEnd());
			}
			if (user.getCoverUri() != null) {
				coverView.setImageURI(user.getCoverUri());
			} else {
				coverView.setImageResource(com.obvovia.R.drawable.ic_nophoto_02);
			}
			loadPortrait();
			// The loading dialog opened in onCreate closes here. For another user it waits until
			// profileLoaded is true, which handleUserInfo sets.
			if (isMine) {
				if (loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			} else {
				if (profileLoaded && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}
			coverView.setOnClickListener(new AccountInfoEditClickListener(this));
		}
	}

	/**
	 * Despite its name, this fetches the cover image by the user's cover id, and does nothing when
	 * there is no id. A ready file is shown at once. A returned download thread is named with the
	 * cover id, which the download branch of onApiCompleted matches against before showing the
	 * result.
	 */
	public void loadPortrait() {
		MongoId mongoId = user.getCoverId();
		if (mongoId == null || TextUtils.isEmpty(mongoId.getId())) {
			return;
		}
		FilesApi filesApi = new FilesApi();
		Object result;
		try {
			result = filesApi.downloadFile(this, mongoId, 0);
			if (result instanceof File) {
				File file = (File) result;
				Uri uri = Uri.fromFile(file);
				coverView.setImageURI(uri);
			} else if (result instanceof Thread) {
				// Tag the download thread so its completion can be matched to this cover
				Thread loadThread = (Thread) result;
				loadThread.setName(mongoId.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the new cover at once, writes it to a JPEG file and uploads it with type "cov". The
	 * uploading dialog, opened by onActivityResult, is closed here only when the file cannot be
	 * written or the upload cannot start.
	 */
	public void uploadCover(Bitmap bitmap) {
		coverView.setImageBitmap(bitmap);
		FilesApi filesApi = new FilesApi();
		photoFile = saveBitmapFile(bitmap);
		if (photoFile == null) {
			uploadingDialog.dismiss();
			return;
		}
		try {
			filesApi.upload(this, photoFile, "cov", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			uploadingDialog.dismiss();
		}
	}

	/**
	 * Closes the loading dialog opened by addFriend and reports the server's succeeded flag as a
	 * success or failure toast.
	 */
	public void handleFriendResult(JSONObject result) throws JSONException {
		boolean ok = result.getBoolean("succeeded");
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (ok) {
			Toast.makeText(this, getResources().getString(com.obvovia.R.string.success_add), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getResources().getString(com.obvovia.R.string.failed_add), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Linear scan of the cached friend list comparing user id strings.
	 */
	public boolean isFriend(Photo u) {
		for (int i = 0; i < ContactManager.getInstance().getFriends().size(); i++) {
			Photo p = ContactManager.getInstance().getFriends().get(i);
			if (p.getUserId().getId().equals(u.getUserId().getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when both users have the same id; otherwise it also records whether user2 is a
	 * friend in the isFriend field as a side effect.
	 */
	public boolean isSameUser(Photo user2, Photo user1) {
		if (user2.getUserId().getId().equals(user1.getUserId().getId())) {
			return true;
		} else {
			isFriend = isFriend(user2);
		}
		return false;
	}

	/**
	 * Compresses at JPEG quality 100 into memory, then writes the bytes to a new file under the
	 * SetHeadDialog photo directory. It returns null if writing fails, and the stream is closed in
	 * every case.
	 */
	public File saveBitmapFile(Bitmap b) {
		File file = new File(SetHeadDialog.photoDirectory, createPhotoFileName());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, os);
		byte[] buffer = os.toByteArray();
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(file);
			fs.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Builds the two picker dialogs; the boolean argument is true for the portrait dialog and
	 * false for the cover dialog.
	 */
	public void initDialogs() {
		Resources res = getResources();
		String portraitTitle = res.getString(com.obvovia.R.string.set_portrait);
		String backgroundTitle = res.getString(com.obvovia.R.string.set_background);
		portraitDialog = new SetHeadDialog(this, com.obvovia.R.style.AlertDialog, true, portraitTitle);
		backgroundDialog = new SetHeadDialog(this, com.obvovia.R.style.AlertDialog, false, backgroundTitle);
	}

	/**
	 * Parses the full profile and replaces user. It then asks XpathApi for the cached portrait: a
	 * file already on disk is decoded now, while a pending task gets the user attached and
	 * finishes in the getPortrait branch of onApiCompleted. A refresh is posted to the handler; on
	 * failure only the dialog is closed.
	 */
	public void handleUserInfo(JSONObject result) throws JSONException {
		Boolean success = result.getBoolean("succeeded");
		if (success) {
			JSONObject resultObj = result.getJSONObject("result");
			JSONObject userObj = resultObj.getJSONObject("user");
			user = ProfileHelper.getInstance().parseProfile(userObj);
			XpathApi api = XpathApi.getInstance();
			Object obj;
			try {
				obj = api.apiGetAndCachePortrait(user.getUserId().getId(), this, user.getUserId().getId(), "jpg",
						122, user.getPortraitSizes(), 43200);
				if (obj instanceof File) {
					File imgFile = (File) obj;
					BitmapFactory.Options ops = new BitmapFactory.Options();
					Bitmap photo = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), ops);
					user.setPortrait(photo);
				} else if (obj instanceof XpathApiTask) {
					XpathApiTask task = (XpathApiTask) obj;
					task.setUserData("user", user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			profileLoaded = true;
			handler.post(new AccountInfoRefreshRunnableAlt(this));
		} else {
			loadFailed = true;
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	public void showCompatibility() {
		showCompatibilityDialog();
	}

	/**
	 * The loading dialog is shown before the checks and cancelled for both local rejections.
	 * Otherwise it stays until handleFriendResult or onApiFailed closes it, or the request fails to start.
	 */
	public void addFriend() {
		loadingDialog.show();
		if (isFriend) {
			loadingDialog.cancel();
			Toast.makeText(this, "对方已经是您的好友了！", Toast.LENGTH_LONG).show();
		} else if (isInBlacklist()) {
			loadingDialog.cancel();
			Toast.makeText(this, getResources().getString(com.obvovia.R.string.is_in_my_blacklist), Toast.LENGTH_LONG)
					.show();
		} else {
			// The returned thread is kept in loadThread; the reply arrives in onApiCompleted as
			// "api.relations.friend".
			RelationsApi relationApi = new RelationsApi();
			try {
				loadThread = relationApi.addFriend(this, user.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Copies the user's values into the edit fields and swaps each label for its editor, the name
	 * block for the nickname row, and the edit control for the save control.
	 */
	public void enterEditMode() {
		nameLayout.setVisibility(View.GONE);
		nicknameRow.setVisibility(View.VISIBLE);
		editing = true;
		nicknameEdit.setText(user.getNickname());
		descEdit.setText(user.getDescription());
		professionEdit.setText(user.getCareer());
		ageEdit.setText(user.getAge());
		weiboEdit.setText(user.getWeibo());
		nicknameText.setVisibility(View.INVISIBLE);
		nicknameEdit.setVisibility(View.VISIBLE);
		professionText.setVisibility(View.INVISIBLE);
		professionEdit.setVisibility(View.VISIBLE);
		ageText.setVisibility(View.INVISIBLE);
		ageEdit.setVisibility(View.VISIBLE);
		descText.setVisibility(View.INVISIBLE);
		descEdit.setVisibility(View.VISIBLE);
		weiboText.setVisibility(View.INVISIBLE);
		weiboEdit.setVisibility(View.VISIBLE);
		editText.setVisibility(View.INVISIBLE);
		saveText.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses enterEditMode and hides the keyboard; the labels keep whatever saveProfileData last
	 * wrote, or the old values if saving was skipped.
	 */
	public void exitEditMode() {
		editing = false;
		hideKeyboard();
		nameLayout.setVisibility(View.VISIBLE);
		nicknameRow.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		saveText.setVisibility(View.INVISIBLE);
		nicknameText.setVisibility(View.VISIBLE);
		nicknameEdit.setVisibility(View.INVISIBLE);
		professionText.setVisibility(View.VISIBLE);
		professionEdit.setVisibility(View.INVISIBLE);
		ageText.setVisibility(View.VISIBLE);
		ageEdit.setVisibility(View.INVISIBLE);
		descText.setVisibility(View.VISIBLE);
		descEdit.setVisibility(View.INVISIBLE);
		weiboText.setVisibility(View.VISIBLE);
		weiboEdit.setVisibility(View.INVISIBLE);
	}

	public void hideKeyboard() {
		// Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
		View currentFocus = getWindow().peekDecorView();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	/**
	 * The nickname is validated untrimmed here, while saveProfileData stores it trimmed. Edit mode
	 * is left in every case, so invalid input is discarded rather than kept for correction.
	 */
	public void onSaveClick() {
		Obvovia.getInstance().setConnected(true);
		loadingDialog.show();
		nickname = nicknameEdit.getText().toString();
		if (!NicknameValidator.getInstance().isValid(nickname)) {
			Toast.makeText(this, "昵称必须是2到30个字符(包含中文 数字 字母 下划线)", Toast.LENGTH_SHORT).show();
			loadingDialog.cancel();
			exitEditMode();
		} else {
			if (saveProfileData()) {
				Toast.makeText(this, "信息保存成功", Toast.LENGTH_SHORT).show();
			}
			loadingDialog.cancel();
			exitEditMode();
		}
	}

	/**
	 * Example: a match score of 57 becomes 80 + 7 = 87, while 93 is shown unchanged.
	 */
	protected void showCompatibilityDialog() {
		int compatibility = ProfileHelper.getInstance().getMatchScore(user, Obvovia.getInstance().getCurrentUser());
		// Scores below 80 are lifted into the 80-89 range
		if (compatibility < 80)
			compatibility = 80 + compatibility % 10;
		String s = (new StringBuilder()).append("您与").append(partnerPronoun).append("的缘分值为").append(compatibility)
				.toString();
		compatDialog = new AccountInfoDialog(this, com.obvovia.R.style.AlertDialog, s);
		compatDialog.setCanceledOnTouchOutside(true);
		Window window = compatDialog.getWindow();
		window.setWindowAnimations(com.obvovia.R.style.PopupFromTop);
		compatDialog.show();
	}

	public String createPhotoFileName() {
		Date date = new Date();
		// The name is the 17-digit pattern output followed by an unpadded random 0-99 (one or two
		// digits) and ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dated = dateFormat.format(date);
		Random r = new Random();
		int rr = r.nextInt(100);
		dated += (new StringBuilder(String.valueOf(rr))).append(".jpg").toString();
		return dated;
	}

	/**
	 * Linear scan of the cached blacklist comparing the shown user's id with each entry's id.
	 */
	@SuppressWarnings("unchecked")
	public boolean isInBlacklist() {
		for (Photo u : ContactManager.getInstance().getBlacklist()) {
			if (user.getUserId().getId().equals(u.getUserId().getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent clipIntent = new Intent();
		clipIntent.setClass(this, ClipPictureAct.class);
		Intent checkIntent = new Intent();
		checkIntent.setClass(this, PictureCheckAct.class);

		switch (requestCode) {
		case 11:
			// Photo taken with the camera
			if (pickerMode == 0) {
				File photoFile1 = portraitDialog.photoFile;
				// Portrait camera shots are decoded at up to 320x480, and cover shots at up to
				// 800x1024.
				Bitmap bp = BitmapUtil.decodeSampledBitmap(photoFile1.getAbsolutePath(), 320, 480);
				if (bp != null) {
					ClipPictureAct.bitmap = bp;
					startActivityForResult(clipIntent, 3);
				}
			} else if (pickerMode == 1) {
				File photoFile1 = backgroundDialog.photoFile;
				Bitmap bp = BitmapUtil.decodeSampledBitmap(photoFile1.getAbsolutePath(), 800, 1024);
				if (bp != null) {
					PictureCheckAct.pendingBitmap = bp;
					startActivityForResult(checkIntent, 4);
				}
			}
			break;
		case 22:
			// Image picked from the gallery; only .jpg and .png are accepted
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					Bitmap bp = null;
					String scheme = uri.getScheme();
					if (scheme.equalsIgnoreCase("file")) {
						String path;
						int index;
						path = uri.getPath();
						// lastIndexOf matches the extension anywhere in the path and is case
						// sensitive, so "a.jpg.tmp" is accepted and "a.JPG" is not.
						index = path.lastIndexOf(".jpg");
						if (index == -1) {
							index = path.lastIndexOf(".png");
						}
						if (index != -1) {
							bp = BitmapUtil.decodeSampledBitmap(path, 320, 480);
						}
					} else if (scheme.equals("content")) {
						ContentResolver cr = getContentResolver();
						// The media provider is asked for the file path behind the content URI,
						// and the file is then decoded from that path.
						Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						String path;
						try {
							cursor.moveToFirst();
							// The data column of the first row is taken as the file path.
							path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						} finally {
							cursor.close();
						}
						int index = path.lastIndexOf(".jpg");
						if (index == -1) {
							index = path.lastIndexOf(".png");
						}
						if (index != -1) {
							bp = BitmapUtil.decodeSampledBitmap(path, 320, 480);
						}
					}
					if (bp != null) {
						// Gallery picks are always decoded at up to 320x480, whichever mode they
						// are for.
						if (pickerMode == 0) {
							ClipPictureAct.bitmap = bp;
							startActivityForResult(clipIntent, 3);
						} else if (pickerMode == 1) {
							PictureCheckAct.pendingBitmap = bp;
							startActivityForResult(checkIntent, 4);
						}
					}
				}
			}
			break;
		case 3:
			// The clip result only updates the portrait in portrait mode; it sets the current
			// user's in-memory bitmap and uploads nothing.
			if (pickerMode != 0) {
				break;
			}
			Bitmap p = ClipPictureAct.bitmap;
			if (p != null) {
				Obvovia.getInstance().getCurrentUser().setPortrait(p);
			}
			break;
		case 4:
			Bitmap p1 = PictureCheckAct.pendingBitmap;
			// Only background mode uploads. The upload dialog is closed by the upload result, by
			// onApiFailed or by uploadCover when the upload cannot start.
			if (p1 != null && pickerMode == 1) {
				uploadingDialog.show();
				uploadCover(p1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		if (action.equals("api.users.getUserInfo")) {
			JSONObject json = (JSONObject) result;
			Log.i("111", "获取个人信息" + json.toString());
			if (result instanceof JSONObject) {
				JSONObject json1 = (JSONObject) result;
				Log.i("AccountInfoActivity", json1.toString());
				try {
					boolean ok = json1.getBoolean("succeeded");
					if (ok) {
						JSONObject resultObj = json1.getJSONObject("result");
						JSONObject user = resultObj.getJSONObject("user");
						MongoId fStrId = user.getMongoId("_id");
						JSONObject basic = user.getJSONObject("basic");
						Boolean emailVerified = basic.getBoolean("email_vrf");
						String displayName_utf8 = basic.getString("nm");
						JSONObject extra = user.getJSONObject("extra");
						JSONObject profile = user.getJSONObject("profile");
						// A missing gender defaults to "F"; career, age, description, routes,
						// station count and cover are only changed when the server sends them.
						String sex = profile.optString("gd", "F");

						this.user.setUserId(fStrId);
						this.user.setNickname(displayName_utf8);
						this.user.setGender(sex);
						if (profile.has("career")) {
							String career = profile.optString("career", "no career");
							this.user.setCareer(career);
						}
						if (profile.has("age")) {
							String age = profile.optString("age", "no age");
							this.user.setAge(age);
						}
						if (extra.has("defrs")) {
							JSONArray tags = extra.getJSONArray("defrs");
							this.user.setDefaultRouteStations(tags);
						}
						if (extra.has("same_stations")) {
							int cnt = extra.getInt("same_stations");
							this.user.setSameStationCount(cnt);
						}
						if (profile.has("cov")) {
							MongoId fId = profile.getMongoId("cov");
							FilesApi filesApi = new FilesApi();
							// The cover is either already a local file, stored as a URI, or a
							// pending task, which gets the user attached for later.
							Object coverResult = filesApi.downloadFile(this, fId, 0);
							if (coverResult instanceof File) {
								File coverFile = (File) coverResult;
								Uri uri = Uri.fromFile(coverFile);
								this.user.setCoverUri(uri);
							} else if (coverResult instanceof XpathApiTask) {
								XpathApiTask task1 = (XpathApiTask) coverResult;
								task1.setUserData("user", this.user);
							}
						}
						if (profile.has("desc")) {
							String desc = profile.optString("desc", "no desc");
							this.user.setDescription(desc);
						}
						this.user.setEmailVerified(emailVerified);
					}
					// Sent whenever parsing raised no exception, including when succeeded is
					// false.
					Message msg1 = new Message();
					msg1.what = 13;
					handler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (action.equals("api.relations.friend")) {
			JSONObject json = (JSONObject) result;
			try {
				handleFriendResult(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (action.equals("api.files.upload")) {
			Log.i("111", "0000");
			if (result instanceof JSONObject) {
				JSONObject json = (JSONObject) result;
				Log.i("111", "0111000");
				try {
					// Message 5 goes to the handler only on success, but the uploading dialog is
					// closed either way.
					if (json.getBoolean("succeeded")) {
						Log.i("111", "0022200");
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (uploadingDialog.isShowing()) {
					uploadingDialog.dismiss();
				}
			}
		} else if (action.equals("api.files.download")) {
			// Matches the task name against the cover id that loadPortrait set on the download
			// thread, so other downloads do not overwrite the cover.
			if (user.getCoverId() != null && task.getName().equals(user.getCoverId().getId())) {
				File photo = (File) result;
				Uri uri = Uri.fromFile(photo);
				coverView.setImageURI(uri);
			}
		} else if (action.equals("api.users.getUserInfo")) {
			JSONObject json = (JSONObject) result;
			try {
				handleUserInfo(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action.equals("api.users.getPortrait")) {
			// Completion of a pending portrait fetch: the image is decoded onto the user and a
			// refresh is posted so the portrait view updates.
			if (result instanceof File) {
				File imgFile = (File) result;
				BitmapFactory.Options ops = new BitmapFactory.Options();
				Bitmap photo = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), ops);
				user.setPortrait(photo);
				handler.post(new AccountInfoRefreshRunnable(this));
			}
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception exception) {
		if (uploadingDialog.isShowing()) {
			uploadingDialog.dismiss();
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadFailed = true;
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(com.obvovia.R.layout.account_info);
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "加载中");
		loadingDialog.show();
		ActivityStack.getInstance().addActivity(this);
		user = Obvovia.getInstance().getSelectedUser();
		routeCount = SearchHistory.getInstance().getRecentItems().size();
		tag = getIntent().getStringExtra("tag");
		initDialogs();
		initViews();
		if (user.getDefaultRouteStations() == null || user.getDefaultRouteStart() == null) {
			// Profile incomplete: let the handler fetch the full user info
			profileLoaded = false;
			Message msg = new Message();
			msg.what = 21;
			handler.sendMessage(msg);
		} else {
			// The page is drawn first with the default portrait; a cached file is decoded straight
			// away, but the view only shows it on a later refresh.
			if (user.getPortrait() == null) {
				refreshView();
				XpathApi api = XpathApi.getInstance();
				Object result;
				try {
					result = api.apiGetAndCachePortrait(user.getUserId().getId(), this, user.getUserId().getId(), "jpg",
							122, user.getPortraitSizes(), 43200);
					if (result instanceof File) {
						File imgFile = (File) result;
						BitmapFactory.Options ops = new BitmapFactory.Options();
						Bitmap photo = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), ops);
						user.setPortrait(photo);
					} else if (result instanceof XpathApiTask) {
						XpathApiTask task = (XpathApiTask) result;
						task.setUserData("user", user);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				refreshView();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a friend request still in flight so it does not finish after the activity is gone.
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editing) {
				exitEditMode();
			} else {
				ok = super.onKeyDown(keyCode, event);
			}
		} else {
			ok = super.onKeyDown(keyCode, event);
		}
		return ok;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
