/*
 * Shows one user's profile, picked by the "intent_user_id" intent extra, and lets the current user
 * send a friend request. onCreate reads the id and resources before initViews, which starts the
 * user info request and the portrait lookup. Completed and failed API tasks come back through the
 * listener methods and are routed by action string. Failures are posted to the handler as a
 * runnable. onDestroy interrupts any worker thread that is still running.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class ContactDetailAct extends Activity implements XpathApiTaskListener {
	ImageView avatarView;
	TextView nameView;
	TextView accountView;
	TextView regionView;
	TextView signatureView;
	String userId;
	ProgressBar progressBar;
    LoadingDialog loadingDialog;
    Resources resources;
    Thread loadThread;
    Thread addThread;
    Handler handler = new ContactDetailHandler(this);

	/**
	 * The progress bar is shown before the request and hidden by onUserInfoResult or
	 * onUserInfoFailed. If requestUserInfo throws, loadPortrait is skipped because both share one
	 * try block.
	 */
	public void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.pb_FindFriendDetail);
		TextView tv_back = (TextView) findViewById(R.id.tv_back_contactView);
		TextView tv_add = (TextView) findViewById(R.id.tv_add_contact);
		avatarView = (ImageView) findViewById(R.id.iv_head_Contact);
		nameView = (TextView) findViewById(R.id.tv_name_Contact);
		accountView = (TextView) findViewById(R.id.tv_account_Contact);
		regionView = (TextView) findViewById(R.id.tv_region_DetailFindFriend);
		signatureView = (TextView) findViewById(R.id.tv_signature_DetailFindFriend);

		try {
			progressBar.setVisibility(View.VISIBLE);
			requestUserInfo(userId);
			loadPortrait(userId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		tv_back.setOnClickListener(new ContactDetailCloseListener(this));
		tv_add.setOnClickListener(new ContactDetailAddFriendListener(this));

	}

	public void setAvatar(File avatar) {
		avatarView.setImageURI(Uri.fromFile(avatar));
	}

	/**
	 * Keeps the returned thread in addThread so onDestroy can interrupt it.
	 */
	public void requestUserInfo(String userId) throws MalformedURLException {
		addThread = new UserApiClient().getUserInfo(this, userId, "");
	}

	/**
	 * Each field defaults to an empty string and is filled only when its path exists in the
	 * result, so missing data shows as blank text.
	 */
	public void onUserInfoResult(JSONObject object) throws JSONException {
		if (Boolean.valueOf(object.getBoolean("succeeded"))) {
			JSONObject result = object.getJSONObject("result");
			String name = "";
			String email = "";
			String gender = "";
			String desc = "";
			String address = "";
			if (result.findObjectForPath("user.basic.nm").found) {
				name = result.getObjectForPath("user.basic.nm")
						.toString();
			}

			if (result.findObjectForPath("user.basic.email").found) {
				email = result.getObjectForPath("user.basic.email")
						.toString();
			}

			if (result.findObjectForPath("user.profile.gd").found) {
				gender = result.getObjectForPath("user.profile.gd")
						.toString();
			}

			if (result.findObjectForPath("user.profile.desc").found) {
				desc = result.getObjectForPath("user.profile.desc")
						.toString();
			}

			// A present but null area falls back to a fixed string. When the path is missing, the
			// address stays empty.
			if (result.findObjectForPath("user.profile.area").found) {
				Object aObj = result.findObjectForPath("user.profile.area").object;
				if (aObj != null) {
					address = aObj.toString();
				} else {
					address = "\u4e2d\u56fd \u5317\u4eac";
				}
			}

			String tip_signature = resources.getString(R.string.signature);
			String tip_address = resources.getString(R.string.address);

			// Each label is the resource text followed by four spaces. Only the text is grayed:
			// for a 2-character label the span covers [0, 2) and the spaces keep the default
			// color.
			SpannableString signatureLabel = new SpannableString(new StringBuilder(String.valueOf(tip_signature)).append("    ")
					.toString());
			SpannableString addressLabel = new SpannableString(new StringBuilder(String.valueOf(tip_address)).append("    ")
					.toString());
			signatureLabel.setSpan(new ForegroundColorSpan(Color.GRAY), 0, tip_signature.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			addressLabel.setSpan(new ForegroundColorSpan(Color.GRAY), 0, tip_address.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder signatureText = new SpannableStringBuilder();
			signatureText.append(signatureLabel).append(desc);
			SpannableStringBuilder addressText = new SpannableStringBuilder();
			addressText.append(addressLabel).append(address);
			nameView.setText(name);
			accountView.setText(email);
			if (gender.equalsIgnoreCase("f")) {

			} else if (gender.equalsIgnoreCase("m")) {

			}

			signatureView.setText(signatureText);
			regionView.setText(addressText);
		} else {
			onUserInfoFailed();
		}

		// Runs on both branches, so the bar is hidden whether the lookup succeeded or not.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A cached file is shown at once. Otherwise any downloaded file arrives in onApiCompleted as
	 * "api.users.getPortrait" and goes to setAvatar. Unlike the contact list, no size list is
	 * passed here.
	 */
	public void loadPortrait(String userId) throws UnsupportedEncodingException, MalformedURLException, JSONException {
		Object obj = new UserApiClient().getCachedPortrait(userId, this, userId, "jpg", 122, null, 604800);
		if (obj instanceof File) {
			File qqHead = (File) obj;
			avatarView.setImageURI(Uri.fromFile(qqHead));
		}
	}

	/**
	 * The loading dialog is dismissed before the outcome is shown. Failure goes through
	 * onAddFriendFailed, which shows the failure toast.
	 */
	public void onAddFriendResult(JSONObject object) throws JSONException {
		boolean isSuccess = object.getBoolean("succeeded");

		loadingDialog.dismiss();
		String successTip = resources.getString(R.string.success_add);
		String failedTip = resources.getString(R.string.failed_add);

		if (isSuccess) {
			Toast.makeText(this, successTip, Toast.LENGTH_LONG)
					.show();
		} else {
			onAddFriendFailed();
		}

	}

	/**
	 * Linear scan of the cached friend list, comparing ids. It returns false for an empty list and
	 * needs userId to be set by onCreate first.
	 */
	public boolean isFriend() {

        boolean isFriend = false;
		List<Photo> followers = ContactManager.getInstance().getFriends();
		for (Photo f : followers) {
			if (userId.equals(f.getUserId().getId())) {
				isFriend = true;
				break;
			}
		}

		return isFriend;
	}

	public void onUserInfoFailed() {
		String errorMsg = resources.getString(R.string.aquire_userinfo_failed);
		progressBar.setVisibility(View.GONE);
	}

	public void onAddFriendFailed() {
		String Msg = resources.getString(R.string.failed_add);
		loadingDialog.dismiss();
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, Msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * A parse error on user info is only printed and does not reach onUserInfoFailed. A parse
	 * error on a friend request goes to onAddFriendFailed.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {

		String action = task.getAction();

		if (result instanceof File) {
			File file = (File) result;
			if (action.equals("api.users.getPortrait")) {
				setAvatar(file);
			}
		} else if (result instanceof JSONObject) {
			JSONObject object = (JSONObject) result;
			try {
				if (action.equals("api.users.getUserInfo")) {
					onUserInfoResult(object);
				} else if (action.equals("api.relations.friend")) {
					onAddFriendResult(object);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (action.equals("api.relations.friend")) {
					onAddFriendFailed();
				}
			}

		}

	}

	@Override
	public void onApiConnected(XpathApiTask apiTask) {

	}

	@Override
	public void onApiDataReceived(XpathApiTask apiTask, byte[] data, int offset, int len, int rec, int total) {

	}

	@Override
	public void onApiDataSent(XpathApiTask apiTask, String filename, int sent, int total) {

	}

	/**
	 * Hands the action to a runnable posted on the handler, so the failure handling runs on the
	 * handler's looper thread, not on the thread that reported the failure.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		final String action = task.getAction();
		handler.post(new ContactDetailApiRunnable(this, action));
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	/**
	 * The loading dialog, userId and resources are all set before initViews. The requests it
	 * starts use userId, and the result handlers read resources and the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_result_add_friend_view);
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "\u52a0\u597d\u53cb...");
		userId = getIntent().getStringExtra("intent_user_id");
		resources = getResources();
		initViews();
	}

	/**
	 * Interrupts only threads that exist and are still alive.
	 */
	@Override
	protected void onDestroy() {
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}

		if (addThread != null && addThread.isAlive()) {
			addThread.interrupt();
		}

		super.onDestroy();
	}

}
