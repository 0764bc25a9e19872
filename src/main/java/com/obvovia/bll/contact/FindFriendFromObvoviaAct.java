/*
 * Searches users by display name, page by page, and sends friend requests. searchUsers asks for
 * pageSize results starting at offset, and onSearchResult appends them to userList, leaves out the
 * signed-in user, marks the end on a short page and requests a portrait for each listed user. A
 * cached portrait is applied at once; a downloaded one arrives later in onApiCompleted as a File.
 * addFriend checks the local contact list and the blacklist before calling the relations API, and
 * loadingDialog stays up until the outcome is known.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.LoadingDialogFactory;
import com.obvovia.util.LoadingDialog;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.RelationsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class FindFriendFromObvoviaAct extends Activity implements XpathApiTaskListener {
	LoadingDialog loadingDialog;
	/**
	 * Set in onCreate before initViews, because initNoUserDialog sizes its dialog with it.
	 */
	int screenWidth;
	ListView listView;
	Button searchButton;
	EditText searchEdit;
	Resources resources;
	String searchKeyword;
	FindFriendResultAdapter adapter;
	/**
	 * Becomes true after a page shorter than pageSize; from then on searchUsers sends nothing.
	 */
	boolean endReached;
	Dialog noUserDialog;
	ProgressBar progressBar;
	InputMethodManager inputMethodManager;
	Thread searchThread;
	Thread addFriendThread;
	private boolean isFriend;
	int offset = 0;
	int pageSize = 20;
	/**
	 * Raw list holding Photo entries across all loaded pages; the adapter redraws when notified
	 * after changes.
	 */
	List userList = new ArrayList<>();

	public void initViews() {
		initNoUserDialog();
		adapter = new FindFriendResultAdapter(this);
		TextView view = (TextView) findViewById(R.id.tv_back_contactView);
		listView = (ListView) findViewById(R.id.lv_search_SearchFriend);
		listView.setAdapter(adapter);
		searchButton = (Button) findViewById(R.id.tv_search_SearchFriend);
		searchEdit = (EditText) findViewById(R.id.edt_searchName_SearchFriend);
		listView.setOnScrollListener(new FindFriendScrollListener(this));
		view.setOnClickListener(new FindFriendCloseListener(this));
		searchButton.setOnClickListener(new FindFriendSearchListener(this));
		listView.setOnItemClickListener(new FindFriendItemClickListener(this));
	}

	/**
	 * Requests the portrait of the given user; a cached file is applied at once.
	 */
	public void loadPortrait(Photo user) throws FileNotFoundException, UnsupportedEncodingException, MalformedURLException,
			JSONException {
		// When getCachedPortrait returns a File, every list entry with that id gets the decoded
		// bitmap, and the adapter is notified once per match. Any other return value is left alone
		// here.
		UserApiClient client = new UserApiClient();
		String id = user.getUserId().getId();
		Object o = client.getCachedPortrait(id, this, id, "jpg", 122, user.getPortraitSizes(), 604800);
		if (o instanceof File) {
			File file = (File) o;
			for (Photo item : (List<Photo>) this.userList) {
				if (item.getUserId().getId().equals(id)) {
					item.setPortrait(BitmapUtil.decodeFile(file));
					adapter.notifyDataSetChanged();
				}
			}
			return;
		}
	}

	/**
	 * Only the first entry with the id gets the bitmap, while loadPortrait updates every match.
	 * The adapter is notified even when no entry matches.
	 */
	public void onPortraitDownloaded(File file, String userId) throws FileNotFoundException {
		Bitmap bitmap = BitmapUtil.decodeFile(file);
		for (Photo user : (List<Photo>) userList) {
			if (user.getUserId().getId().equals(userId)) {
				user.setPortrait(bitmap);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void searchUsers(String name) {
		// Once a short page has set endReached, further calls do nothing.
		if (!endReached) {
			UserApiClient client = new UserApiClient();
			try {
				// The bar is shown only when the request starts without throwing; a throw goes to
				// onSearchFailed instead.
				searchThread = client.getUsersContainingDisplayName(this, name, offset, pageSize);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				onSearchFailed();
			}
		}
	}

	/**
	 * With pageSize 20, a page of 20 users leaves endReached false and a page of 7 sets it. The
	 * check uses the raw page length, so a page of 20 that holds the signed-in user adds 19
	 * entries but still counts as full.
	 */
	public void onSearchResult(JSONObject object) throws JSONException {
		int index = 0;
		if (object.getBoolean("succeeded")) {
			Log.i("resultresult", "");
			JSONArray jsonArray = object.getJSONObject("result").getJSONArray("users");
			// a page shorter than the page size is the last one
			if (jsonArray.length() < pageSize) {
				endReached = true;
			}
			// The dialog appears only when nothing has been found at all; an empty later page
			// after earlier results shows nothing.
			if (userList.size() == 0 && jsonArray.length() == 0) {
				noUserDialog.show();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Photo user = ProfileHelper.getInstance().parseProfile(jsonObject);
				if (!user.getUserId().getId().equals(Obvovia.getInstance().getCurrentUserMongoId().getId())) {
					userList.add(user);
				}
			}
			// Portraits are requested for the whole list, earlier pages included. A failure for
			// one user is printed and the loop goes on.
			for (; index < userList.size(); index++) {
				Photo user = (Photo) userList.get(index);
				try {
					loadPortrait(user);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			onSearchFailed();
		}
		// The bar is hidden on both branches.
		progressBar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	public void initNoUserDialog() {
		noUserDialog = new Dialog(this, R.style.AlertDialog);
		View view = View.inflate(this, R.layout.contact_dialog_no_user, null);
		Button button = (Button) view.findViewById(R.id.btn_confirm_DialogNoUser);
		noUserDialog.setContentView(view);
		// Uses screenWidth, which is 0 unless onCreate set it before this runs.
		noUserDialog.getWindow().getAttributes().width = screenWidth;
		button.setOnClickListener(new FindFriendDismissListener(this));
	}

	/**
	 * The loading dialog is shown first and cancelled on each early exit: already a contact (a
	 * hard-coded toast), blacklisted, or the call throwing. When the request starts, the dialog
	 * stays up until onAddFriendResult cancels it.
	 */
	public void addFriend(Photo user) {
		loadingDialog.show();
		if (isInContacts(user)) {
			loadingDialog.cancel();
			Toast.makeText(this, "\u5bf9\u65b9\u5df2\u7ecf\u662f\u60a8\u7684\u597d\u53cb\u4e86\uff01", Toast.LENGTH_LONG).show();
		} else if (isInBlacklist(user)) {
			loadingDialog.cancel();
			Toast.makeText(this, getResources().getString(R.string.is_in_my_blacklist), Toast.LENGTH_LONG).show();
		} else {
			RelationsApi client = new RelationsApi();
			try {
				addFriendThread = client.addFriend(this, user.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.cancel();
			}
		}
	}

	/**
	 * Cancels the loading dialog before the result toast on both outcomes.
	 */
	public void onAddFriendResult(JSONObject object) throws JSONException {
		boolean succeeded = object.getBoolean("succeeded");
		loadingDialog.cancel();
		if (succeeded) {
			Toast.makeText(this, getResources().getString(R.string.success_add), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.failed_add), Toast.LENGTH_LONG).show();
		}
	}

	public void onSearchFailed() {
		Toast.makeText(this, getResources().getString(R.string.aquire_users_contains_name), Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Linear scan of the cached contacts by id string; an empty list gives false.
	 */
	public boolean isInContacts(Photo user) {
		boolean found = false;
		for (int index = 0; index < ContactManager.getInstance().getContacts().size(); index++) {
			if (ContactManager.getInstance().getContacts().get(index).getUserId().getId().equals(user.getUserId().getId())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns true at the first blacklisted id match and false once the list is exhausted,
	 * including when it is empty.
	 */
	public boolean isInBlacklist(Photo user) {
		boolean found;
		for (Photo blocked : ContactManager.getInstance().getBlacklist()) {
			if (user.getUserId().getId().equals(blocked.getUserId().getId())) {
				found = true;
				return found;
			}
		}
		found = false;
		return found;
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object response) {
		String action = task.getAction();
		Log.i("1111", response.toString());
		if (action.equals("api.relations.friend")) {
			JSONObject object = (JSONObject) response;
			try {
				onAddFriendResult(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response instanceof File) {
			try {
				if (action.equals("api.users.getPortrait")) {
					String taskId = task.getTaskId();
					onPortraitDownloaded((File) response, taskId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response instanceof JSONObject) {
			JSONObject object = (JSONObject) response;
			try {
				if (action.equals("api.users.getUsersContainingDisplayName")) {
					onSearchResult(object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int length, int rec, int total) {}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {}

	/**
	 * Only search failures get handling here; other failed actions produce no feedback.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		if (task.getAction().equals("api.users.getUsersContainingDisplayName")) {
			onSearchFailed();
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	/**
	 * screenWidth and progressBar must be set before initViews, because the no-user dialog and the
	 * search path use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_user_search_add_friend_view);
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "\u52a0\u8f7d\u4e2d");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		resources = getResources();
		progressBar = (ProgressBar) findViewById(R.id.pb_SearchFriend);
		initViews();
	}

	/**
	 * Interrupts the search and add-friend threads if they are still running.
	 */
	@Override
	protected void onDestroy() {
		if (searchThread != null && searchThread.isAlive()) {
			searchThread.interrupt();
		}
		if (addFriendThread != null && addFriendThread.isAlive()) {
			addFriendThread.interrupt();
		}
		super.onDestroy();
	}
}
