/*
 * Shows one selected user's profile and, when that user is a contact, offers unfriend and memo
 * (display name) actions. onCreate takes the user from the app singleton, and initViews builds
 * both dialogs, draws the cached data and starts a refresh request. updateContactButtons then sets
 * which actions are visible. Every server reply enters onApiCompleted, which routes it by response
 * type and action name to a handler, and a handler's exception becomes that action's failure toast
 * through onApiFailed. The field user is the shared state: handlers replace or edit it and then
 * redraw the views from it.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.DateFormats;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

/**
 * Detail screen for Obvovia.getInstance().getSelectedUser(). It shows the cached profile first,
 * then refreshes it from the server and redraws. It is also the listener for the user-info,
 * unfriend and memo requests.
 */
public class ContactUserDetailInfoAct extends Activity implements
		XpathApiTaskListener {

	LinearLayout topLayout;
	TextView nickNameView;
	TextView nameView;
	ImageView sexIcon;
	TextView sameStationCountView;
	TextView regionView;
	TextView introView;
	TextView intersectionView;
	TextView lastLoginView;
	TextView lastLoginDeviceView;
	TextView registerTimeView;
	TextView deleteView; // 删除
	TextView setDisplayNameView; // 设置备注
	TextView backView;
	/**
	 * Set in onCreate before initViews; showSex and the memo and unfriend messages read it, so
	 * none of them may run earlier.
	 */
	Resources resources;
	ImageView headView;
	ProgressBar progressBar;
	Dialog deleteDialog;
	View deleteDialogView;
	Dialog setMemoDialog;
	View setMemoDialogView;
	/**
	 * Worker threads returned by the API client, kept so onDestroy can interrupt them;
	 * requestUserInfo sets userInfoThread.
	 */
	Thread unfriendThread;
	Thread setMemoThread;
	Thread userInfoThread;
	/**
	 * The empty Photo is replaced in onCreate before any view reads it, and again by each
	 * successful refresh in onUserInfoReceived.
	 */
	Photo user = new Photo();

	/**
	 * Shows the delete and memo actions only when the user is one of the
	 * current contacts.
	 */
	public void updateContactButtons() {
		// Linear scan of the cached contacts by id string: isContact becomes 1 on the first match
		// and 0 when the list runs out, including when it is empty.
		int index = 0;
		int isContact;
		while (true) {
			if (index >= ContactManager.getInstance().getContacts().size()) {
				isContact = 0;
				break;
			}
			// Ids are compared as strings, so a distinct Photo instance for the same user still
			// counts as a contact.
			if (ContactManager.getInstance().getContacts().get(index).getUserId().getId().equals(user.getUserId().getId())) {
				isContact = 1;
				break;
			}
			index++;
		}
		if (isContact != 0) {
			// the reserved id keeps the buttons as they are
			if (!user.getUserId().getId().equals("000000000000000000000001")) {
				deleteView.setVisibility(View.VISIBLE);
				setDisplayNameView.setVisibility(View.VISIBLE);
			}
		} else {
			// A non-contact gets neither action.
			deleteView.setVisibility(View.GONE);
			setDisplayNameView.setVisibility(View.GONE);
		}
	}

	/**
	 * Storing the bitmap on user as well as showing it lets showUserInfo and the refresh in
	 * onUserInfoReceived keep the portrait.
	 */
	public void onPortraitDownloaded(String taskId, File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		user.setPortrait(bitmap);
		headView.setImageBitmap(bitmap);
	}

	/**
	 * A succeeded reply replaces user with the profile parsed from result.user and redraws;
	 * otherwise the failure toast is shown. A JSONException thrown here is caught in
	 * onApiCompleted and sent to onApiFailed, which ends in the same failure toast.
	 */
	public void onUserInfoReceived(JSONObject object) throws JSONException {
		// The bar keeps its space in the layout.
		progressBar.setVisibility(View.INVISIBLE);
		if (object.getBoolean("succeeded")) {
			// Dotted path into the nested reply; the cast expects that node to be a JSON object.
			JSONObject userObject = (JSONObject) object.findObjectForPath("result.user").object;
			Photo userInfo = ProfileHelper.getInstance().parseProfile(userObject);
			// keep the portrait already shown
			Bitmap bitmap = user.getPortrait();
			user = userInfo;
			user.setPortrait(bitmap);
			showUserInfo();
		} else {
			onGetUserInfoFailed();
		}
	}

	/**
	 * initDialogs runs first because it reads user's nickname. showUserInfo fills the screen from
	 * cached data before requestUserInfo starts the refresh, so there is content while the reply
	 * is pending.
	 */
	public void initViews() {
		initDialogs();
		setDisplayNameView = (TextView) findViewById(R.id.tv_setDisaplayName_contact);
		backView = (TextView) findViewById(R.id.tv_back_contactView);
		progressBar = (ProgressBar) findViewById(R.id.pb_FindFriendDetail);
		topLayout = (LinearLayout) findViewById(R.id.ll_top_COntactUserDetailInfo);
		nickNameView = (TextView) findViewById(R.id.tv_nickName_ContactUserDetailInfo);
		nameView = (TextView) findViewById(R.id.tv_name_Contact);
		sexIcon = (ImageView) findViewById(R.id.iv_sex_ContactUserDetailInfo);
		sameStationCountView = (TextView) findViewById(R.id.tv_samestaionCount_ContactUserDetailInfo);
		regionView = (TextView) findViewById(R.id.tv_region_contactUserDetailInfo);
		introView = (TextView) findViewById(R.id.tv_intro_contactUserDetailInfo);
		intersectionView = (TextView) findViewById(R.id.tv_intersection_contactUserDetailInfo);
		lastLoginView = (TextView) findViewById(R.id.tv_lastlogin_contactUserDetailInfo);
		lastLoginDeviceView = (TextView) findViewById(R.id.tv_lastLoginDevice_contactUserDetailInfo);
		registerTimeView = (TextView) findViewById(R.id.tv_registerTime_contactUserDetailInfo);
		headView = (ImageView) findViewById(R.id.iv_head_Contact);
		nameView.getPaint().setFakeBoldText(true);
		deleteView = (TextView) findViewById(R.id.tv_delete_contact);
		// Every view that showUserInfo and requestUserInfo touch is looked up above; calling these
		// earlier would reach null fields.
		showUserInfo();
		requestUserInfo();
		deleteView.setOnClickListener(new ContactUserDetailShowDialogListener2(this));
		backView.setOnClickListener(new ContactUserDetailCloseListener(this));
		setDisplayNameView.setOnClickListener(new ContactUserDetailShowDialogListener(this));
	}

	/**
	 * On success, shows a toast, starts a ContactDeletedThread with this activity and calls
	 * sendLocation. A sendLocation exception is only printed, so it cannot reach onApiCompleted
	 * and turn a completed unfriend into the "delete failed" toast.
	 */
	public void onUnfriendResult(JSONObject object) throws JSONException {
		Resources res = getResources();
		progressBar.setVisibility(View.INVISIBLE);
		if (object.getBoolean("succeeded")) {
			Toast.makeText(this, res.getString(R.string.delete_contact_successfully), Toast.LENGTH_LONG).show();
			new ContactDeletedThread(this).start();
			try {
				Obvovia.getInstance().sendLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			onUnfriendFailed();
		}
	}

	/**
	 * Both dialogs are built once and get the display width minus 32 pixels: a 720-pixel display
	 * gives 688. The memo button's listener receives the EditText it reads the typed name from.
	 */
	public void initDialogs() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		deleteDialogView = View.inflate(this, R.layout.contact_dialog_delete_contact, null);
		deleteDialog = new Dialog(this, R.style.AlertDialog);
		deleteDialog.setContentView(deleteDialogView);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.getWindow().getAttributes().width = width - 32;
		deleteDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
		Button deleteButton = (Button) deleteDialogView.findViewById(R.id.btn_delete_deletContactDialog);
		Button cancelDeleteButton = (Button) deleteDialogView.findViewById(R.id.btn_cancel_deleteContactDialog);
		((TextView) deleteDialogView.findViewById(R.id.tv_name_DeleteContactDialog)).setText(user.getNickname());
		deleteButton.setOnClickListener(new ContactUserDetailDeleteListener(this));
		cancelDeleteButton.setOnClickListener(new ContactUserDetailDismissListener(this));
		setMemoDialog = new Dialog(this, R.style.AlertDialog);
		setMemoDialogView = View.inflate(this, R.layout.contact_dialog_setmemo_displayname_contact, null);
		setMemoDialog.setContentView(setMemoDialogView);
		setMemoDialog.setCanceledOnTouchOutside(true);
		setMemoDialog.getWindow().getAttributes().width = width - 32;
		setMemoDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
		EditText memoEdit = (EditText) setMemoDialogView.findViewById(R.id.edt_memoDisplayNameDialog);
		Button setMemoButton = (Button) setMemoDialogView.findViewById(R.id.btn_setDisplayName_SetMemoDisplayNameDialog);
		Button cancelMemoButton = (Button) setMemoDialogView.findViewById(R.id.btn_cancel_SetMemoDisplayNameDialog);
		setMemoButton.setOnClickListener(new ContactUserDetailRemarkListener(this, memoEdit));
		cancelMemoButton.setOnClickListener(new ContactUserDetailCancelListener(this));
	}

	/**
	 * On success, writes memo_nm onto the first cached contact whose id equals memo_uid, then onto
	 * user, and redraws both name views. The progress bar is hidden at the end on both branches.
	 */
	public void onSetMemoResult(JSONObject object) throws JSONException {
		if (object.getBoolean("succeeded")) {
			Toast.makeText(this, resources.getString(R.string.set_memo_displayname_success), Toast.LENGTH_SHORT).show();
			MongoId memoUid = (MongoId) object.findObjectForPath("result.memo_uid").object;
			String memoName = (String) object.findObjectForPath("result.memo_nm").object;
			for (int index = 0; index < ContactManager.getInstance().getContacts().size(); index++) {
				Photo contact = ContactManager.getInstance().getContacts().get(index);
				if (contact.getUserId().getId().equals(memoUid.getId())) {
					contact.setMemoName(memoName);
					break;
				}
			}
			user.setMemoName(memoName);
			// TextUtils.isEmpty is true for null and for "", so a cleared memo falls back to the
			// nickname in both views.
			if (TextUtils.isEmpty(user.getMemoName())) {
				nameView.setText(user.getNickname());
				nickNameView.setText(user.getNickname());
			} else {
				nameView.setText(user.getMemoName());
				nickNameView.setText(user.getMemoName());
			}
		} else {
			onSetMemoFailed();
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * The progress bar is shown before the request starts; onUserInfoReceived or a failure handler
	 * hides it.
	 */
	public void requestUserInfo() {
		progressBar.setVisibility(View.VISIBLE);
		UserApiClient client = new UserApiClient();
		try {
			userInfoThread = client.getUserInfo(this, user.getUserId().getId(), "");
			// Shows the cached portrait again while the refresh is pending.
			if (user.getPortrait() != null) {
				headView.setImageBitmap(user.getPortrait());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws every field from user. It is called with the cached user from initViews and again
	 * after each successful refresh.
	 */
	public void showUserInfo() {
		if (user.getPortrait() != null) {
			headView.setImageBitmap(user.getPortrait());
		}
		if (TextUtils.isEmpty(user.getMemoName())) {
			nameView.setText(user.getNickname());
			nickNameView.setText(user.getNickname());
		} else {
			nameView.setText(user.getMemoName());
			nickNameView.setText(user.getMemoName());
		}
		// Appends a fixed text suffix to the count, so 3 becomes "3" followed by that suffix.
		sameStationCountView.setText(new StringBuilder(String.valueOf(user.getSameStationCount())).append("\u7ad9\u540c\u8def").toString());
		regionView.setText(user.getArea());
		introView.setText(user.getDescription());
		// Each station is followed by a tab, so A, B, C give "A\tB\tC\t". A null array gives an
		// empty string, and an entry that raises JSONException is printed and skipped.
		JSONArray array = user.getDefaultRouteStations();
		StringBuilder builder = new StringBuilder();
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				try {
					builder.append(array.getString(index)).append("\t");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		intersectionView.setText(builder.toString());
		// A null date shows as an empty string instead of being formatted.
		String lastLoginTime = user.getLastLoginAt() != null ? DateFormats.DEFAULT_FORMAT.format(user.getLastLoginAt()) : "";
		String registerTime = user.getRegisteredAt() != null ? DateFormats.DEFAULT_FORMAT.format(user.getRegisteredAt()) : "";
		String lastLoginDevice = user.getLastLoginDevice();
		lastLoginView.setText(lastLoginTime);
		lastLoginDeviceView.setText(lastLoginDevice);
		registerTimeView.setText(registerTime);
		showSex();
	}

	/**
	 * Only the exact value "M" selects the male icon and colour; any other value, "" and lowercase
	 * included, selects the female ones. It reads resources, so it needs onCreate to have set that
	 * field.
	 */
	public void showSex() {
		if (user.getGender().equals("M")) {
			sexIcon.setImageResource(R.drawable.map_ic_male);
			sameStationCountView.setTextColor(resources.getColor(R.color.navigatebar_male));
		} else {
			sexIcon.setImageResource(R.drawable.map_ic_female);
			sameStationCountView.setTextColor(resources.getColor(R.color.navigatebar_female));
		}
	}

	/**
	 * Each failure handler shows a toast and hides the bar. It serves both a reply with succeeded
	 * false and the onApiFailed path.
	 */
	public void onGetUserInfoFailed() {
		Toast.makeText(this, getResources().getString(R.string.aquire_userinfo_failed), Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void onUnfriendFailed() {
		progressBar.setVisibility(View.INVISIBLE);
		Toast.makeText(this, resources.getString(R.string.delete_contact_failed), Toast.LENGTH_LONG).show();
	}

	public void onSetMemoFailed() {
		Toast.makeText(this, resources.getString(R.string.set_memo_displayname_failed), Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Any File reply is treated as a portrait whatever its action, a JSONObject is dispatched by
	 * action name, and any other type is ignored. A handler's exception is printed and passed to
	 * onApiFailed, so the user sees the failure toast for that action.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object response) {
		String action = task.getAction();
		String taskId = task.getTaskId();
		if (response instanceof File) {
			onPortraitDownloaded(taskId, (File) response);
		} else if (response instanceof JSONObject) {
			JSONObject object = (JSONObject) response;
			try {
				if (action.equals("api.users.getUserInfo")) {
					Log.d("Obvovia", "onApiCompleted:action:" + action + "\t" + object);
					onUserInfoReceived(object);
				} else if (action.equals("api.relations.unfriend")) {
					onUnfriendResult(object);
				} else if (action.equals("api.relations.setMemoDisplayName")) {
					onSetMemoResult(object);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onApiFailed(task, e);
			}
		}
	}

	/**
	 * Connection and transfer progress callbacks do nothing on this screen.
	 */
	@Override
	public void onApiConnected(XpathApiTask task) {}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int length, int rec, int total) {}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {}

	/**
	 * Maps each known action to its failure handler; any other action is ignored.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		String action = task.getAction();
		if (action.equals("api.users.getUserInfo")) {
			onGetUserInfoFailed();
		} else if (action.equals("api.relations.unfriend")) {
			onUnfriendFailed();
		} else if (action.equals("api.relations.setMemoDisplayName")) {
			onSetMemoFailed();
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	/**
	 * Order matters: resources and user must be set before initViews, because showSex reads
	 * resources and initDialogs and showUserInfo read user. updateContactButtons needs the two
	 * action views that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_user_detail_info);
		ActivityStack.getInstance().addActivity(this);
		resources = getResources();
		user = Obvovia.getInstance().getSelectedUser();
		initViews();
		updateContactButtons();
	}

	/**
	 * Interrupts each stored request thread that is still alive; a null field means that request
	 * was not started from this activity.
	 */
	@Override
	protected void onDestroy() {
		if (setMemoThread != null && setMemoThread.isAlive()) {
			setMemoThread.interrupt();
		}
		if (unfriendThread != null && unfriendThread.isAlive()) {
			unfriendThread.interrupt();
		}
		if (userInfoThread != null && userInfoThread.isAlive()) {
			userInfoThread.interrupt();
		}
		super.onDestroy();
	}
}
