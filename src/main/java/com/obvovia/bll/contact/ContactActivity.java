/*
 * Shows the current user's contact list, filled by an asynchronous relations request and narrowed
 * by a search box. onCreate builds the views and starts the request. Results come back through
 * onApiCompleted or onApiFailed, which route on the task's action string to the matching result or
 * failure handler. The list entries live in the ContactManager singleton: the result handler
 * updates, sorts and marks them with group headers before the adapter redraws. Portraits attach to
 * those same entries, either from cache at once or later when a portrait download completes.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.UiRefreshableListView;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;
import com.obvovia.util.ActivityStack;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.RelationsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class ContactActivity extends Activity implements XpathApiTaskListener {
	Context mContext;
	public View dialogView;
	Dialog deleteDialog;
	ProgressBar progressBar;
	LinearLayout loadingLayout;
	int screenWidth;
	UiRefreshableListView listView;
	ContactListAdapter adapter;
	TextView titleText;
	EditText searchEdit;
	RelativeLayout titleBar;

	/**
	 * Created when the field is initialised and given this activity.
	 */
	Handler handler = new ContactActivityHandler(this);

	/**
	 * Must run after setContentView, since every lookup below searches the inflated layout.
	 * initDeleteDialog reads mContext, so mContext must be set before this runs.
	 */
	private void initViews(){
		adapter = new ContactListAdapter();
		initDeleteDialog();
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		searchEdit = (EditText) findViewById(R.id.edt_search_ContactView);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		titleBar = (RelativeLayout) findViewById(R.id.contact_title);
		TextView mBackButton = (TextView) titleBar.findViewById(R.id.btn_title_back);
		mBackButton.setBackgroundResource(R.drawable.selector_ic_back);
		TextView mAddFriendTextView = (TextView) titleBar.findViewById(R.id.tv_addFriend_ContextView);
		titleText = (TextView) titleBar.findViewById(R.id.text_title_text);
		mAddFriendTextView.setVisibility(View.VISIBLE);
		// Sets the title bar to a fixed string.
		titleText.setText("\u8054\u7cfb\u4eba");
		listView = (UiRefreshableListView) findViewById(R.id.lv_contact_ContectView);
		listView.setAdapter(adapter);

		// Each listener receives this activity and calls back into it.
		listView.setRefreshListener(new ContactRefreshListener(this));
		mBackButton.setOnClickListener(new ContactCloseListener(this));
		mAddFriendTextView.setOnClickListener(new ContactAddFriendListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		listView.setOnItemLongClickListener(new ContactItemLongClickListener(this));

		listView.setOnItemClickListener(new ContactItemClickListener(this));
	}

	/**
	 * Only starts the request; the list changes later in onFriendListResult. Errors from building
	 * the request are printed and otherwise ignored.
	 */
	public void refresh() {

		try {
			requestFriendList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A non-empty query rebuilds the adapter's items from every cached contact whose nickname
	 * contains the query as a case-sensitive substring, so "an" matches "Dan" but not "DAN". A
	 * null or empty query only clears the selected-only flag and leaves the items as they are.
	 */
	public void filter(String searchString) {

		if (!TextUtils.isEmpty(searchString)) {
			adapter.setSelectedOnly(true);
			List<Photo> rs = ContactManager.getInstance().getContacts();
			// Clears the adapter's own item list before it is refilled with the matches.
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
			for (int i = 0; i < rs.size(); i++) {
				Photo f = rs.get(i);

				if (f.getNickname().contains(searchString)) {
					adapter.getItems().add(f);
				}
			}

			// Sorting and header marking run on the filtered subset, so its headers reflect only
			// the matching contacts.
			com.obvovia.bll.contact.cache.ContactManager.getInstance().sort(adapter.getItems());
			com.obvovia.bll.contact.cache.ContactManager.getInstance().markGroupHeaders(adapter.getItems());
		} else {
			adapter.setSelectedOnly(false);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Does a linear search by user id and sets the file on the first match only. When no contact
	 * matches, the list is still redrawn.
	 */
	public void updatePortrait(String followerId, File file) {
		for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
			Photo follower = ContactManager.getInstance().getContacts().get(i);
			if (follower.getUserId().getId().equals(followerId)) {
				follower.setPortraitFile(file);
				break;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Both outcomes hide the progress bar; an unsuccessful response goes through onUnfriendFailed.
	 */
	public void onUnfriendResult(JSONObject result) throws JSONException {
		if (result.getBoolean("succeeded")) {
			progressBar.setVisibility(View.INVISIBLE);
			return;
		}

		onUnfriendFailed();
	}

	/**
	 * Asynchronous. This activity is the listener, so the response comes back through
	 * onApiCompleted with action "api.relations.getList".
	 */
	public void requestFriendList() throws MalformedURLException {
		new RelationsApi().getList(this, Obvovia.getInstance().getCurrentUserMongoId());
	}

	/**
	 * The loading layout is hidden on every response, whether or not it succeeded.
	 */
	public void onFriendListResult(JSONObject result) throws JSONException {
		loadingLayout.setVisibility(View.GONE);
		if (result.getBoolean("succeeded")) {
			JSONObject rs = result.getJSONObject("result");
			rs.getObjectForPath("relations");

			JSONObject relations;
			relations = null;
			// Without a "relations" object the cached contacts are left as they are, but they are
			// still sorted and marked again below.
			if (rs.has("relations")) {
				relations = rs.getJSONObject("relations");
			}
			if (relations != null) {
				com.obvovia.bll.contact.cache.ContactManager.getInstance().updateFollowed(relations);
			}
			// Headers are marked after the sort, so they follow the final order.
			com.obvovia.bll.contact.cache.ContactManager.getInstance().sort(ContactManager.getInstance()
					.getContacts());
			com.obvovia.bll.contact.cache.ContactManager.getInstance().markGroupHeaders(ContactManager.getInstance().getContacts());

			// Saves the whole response, not just the relations part.
			Obvovia.getInstance().saveFriendList(result);
			UserApiClient userApiClient = new UserApiClient();
			// For each contact, a cached portrait is attached immediately. updatePortrait later
			// matches a completed portrait task's id against user ids, and the user id is passed
			// here as the first argument.
			for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
				Photo follower = ContactManager.getInstance().getContacts().get(i);
				try {
					// cached portrait: jpg, size 122, kept for a week (604800 s)
					Object obj = userApiClient.getCachedPortrait(follower.getUserId().getId(), this, follower.getUserId().getId(), "jpg",
							122, follower.getPortraitSizes(), 604800);

					if (obj instanceof File) {
						follower.setPortraitFile((File) obj);
					}

				} catch (Exception ex) {
					// A failure for one contact is printed and the loop moves on to the next.
					ex.printStackTrace();
				}

			}

			adapter.notifyDataSetChanged();
			// Ends the pull-to-refresh state that ContactRefreshListener started.
			listView.onRefreshComplete();
			return;
		}

		onFriendListFailed();
	}

	/**
	 * Built once in initViews and reused for every delete; it uses mContext, so it needs onCreate
	 * to have set that first.
	 */
	public void initDeleteDialog() {
		dialogView = View.inflate(mContext, R.layout.contact_dialog_delete_contact, null);
		deleteDialog = new Dialog(mContext, R.style.AlertDialog);
		deleteDialog.setContentView(dialogView);
		deleteDialog.setCanceledOnTouchOutside(true);
		// Converts 300 dp to pixels, for example 300 × 2.0 = 600 px on a density-2.0 screen.
		deleteDialog.getWindow().getAttributes().width = (int) (300 * getDensity());
		deleteDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);

		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_delete_deletContactDialog);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel_deleteContactDialog);
		TextView tv_name = (TextView) dialogView.findViewById(R.id.tv_name_DeleteContactDialog);

		// The confirm listener receives the name view from the dialog layout.
		btn_ok.setOnClickListener(new ContactDeleteConfirmListener(this, tv_name));
		btn_cancel.setOnClickListener(new ContactDeleteCancelListener(this));
	}

	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * Called for an unsuccessful response, for a parse exception and for a network failure. It
	 * shows a toast, hides the loading layout and ends any refresh.
	 */
	public void onFriendListFailed() {
		String errorMsg = getResources().getString(R.string.aquire_friend_list_failed);
		Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
		loadingLayout.setVisibility(View.INVISIBLE);
		listView.onRefreshComplete();
	}

	public void onUnfriendFailed() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * File results are portrait downloads and JSON results are API responses, each routed by
	 * action string. An exception while handling JSON goes to the failure handler for the same
	 * action. Actions not listed here are ignored.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		String taskName = task.getTaskId();

		if (result instanceof File) {
			File file = (File) result;
			if (action.equals("api.users.getPortrait")) {
				updatePortrait(taskName, file);
			}
		} else if (result instanceof JSONObject) {
			final JSONObject object = (JSONObject) result;
			Log.d("Obvovia", "onApiCompleted:\t" + action + ":\t" + result.toString());
			try {
				if (action.equals("api.relations.unfriend")) {
					onUnfriendResult(object);

				} else if (action.equals("api.relations.getList")) {
					onFriendListResult(object);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (action.equals("api.relations.unfriend")) {
					onUnfriendFailed();
				} else if (action.equals("api.relations.getList")) {
					onFriendListFailed();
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
	 * Only the unfriend and list actions have failure handling; failed portrait downloads are
	 * ignored.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception ex) {
		String action = task.getAction();
		if (action.equals("api.relations.unfriend")) {
			onUnfriendFailed();

		} else if (action.equals("api.relations.getList")) {
			onFriendListFailed();
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	/**
	 * mContext is set before initViews because the delete dialog needs it. The loading layout
	 * stays visible until onFriendListResult or onFriendListFailed hides it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_view);
		mContext = this;
		ActivityStack.getInstance().addActivity(this);
		WindowManager wm = this.getWindow()
				.getWindowManager();
		this.screenWidth = wm.getDefaultDisplay()
				.getWidth();

		initViews();

		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		try {

			requestFriendList();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
