/*
 * Manages the user's saved routes. It lists them through RouteSelectAdapter, builds four dialogs
 * up front, and sends delete, mark-default and memo requests for currentRoute through
 * UserApiClient with itself as the callback. onApiCompleted picks the handler by action string.
 * Each handler reads "succeeded" and "result", updates the matching Album in SearchHistory's
 * recent items in place, refreshes the adapter, shows a toast and dismisses the shared progress
 * dialog. Failures, and exceptions from the handlers, end in onApiFailed, which dismisses the
 * dialog and shows a toast for each action.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class ManageLinesAct extends Activity implements XpathApiTaskListener {

	TextView backView;
	LinearLayout myLinesLayout;
	RadioButton topMyRadio, topFriendRadio;
	Button addRouteButton;
	ListView routeList;
	RadioGroup topTabGroup, myLinesGroup, friendLinesGroup;
	RadioButton setDefaultRadio, setMemoRadio, deleteRadio;
	RouteSelectAdapter routeAdapter;
	/**
	 * Starts as an empty Album. createDialogs reads the dialog titles from it at that point,
	 * before any route is chosen.
	 */
	Album currentRoute = new Album();
	Dialog deleteDialog, setDefaultDialog, memoDialog, cantDeleteDialog;
	DialogInterface.OnDismissListener dismissListener;
	RadioGroup.OnCheckedChangeListener checkedListener;
	Resources resources;
	/**
	 * Shared loading dialog. saveMemo and markDefaultRoute show it, and each result handler and
	 * onApiFailed dismiss it.
	 */
	Dialog progressDialog ;

	Thread deleteThread, markDefaultThread, memoThread;

	public void initViews() {
		// The dialogs are built before any view lookup; they depend only on the display width and
		// currentRoute.
		createDialogs();
		backView = (TextView) findViewById(R.id.tv_back_contactView);
		addRouteButton = (Button) findViewById(R.id.btn_addRoute_RouteManage);
		myLinesGroup = (RadioGroup) findViewById(R.id.rg_myLines_manageLines);
		friendLinesGroup = (RadioGroup) findViewById(R.id.rg_friendLines_manageLines);
		myLinesLayout = (LinearLayout) findViewById(R.id.ll_myLines_manageLines);
		setDefaultRadio = (RadioButton) findViewById(R.id.rb_setDefault_manageRoute);
		setMemoRadio = (RadioButton) findViewById(R.id.rb_SetMemo_manageRoute);
		deleteRadio = (RadioButton) findViewById(R.id.rb_delRoute_manageRoute);
		routeList = (ListView) findViewById(R.id.lv_myRoute_manageRoute);
		routeAdapter = new RouteSelectAdapter(this);
		routeList.setAdapter(routeAdapter);
		topTabGroup = (RadioGroup) findViewById(R.id.rg_topTab_RouteManage);
		topMyRadio = (RadioButton) findViewById(R.id.rb_topMy_RouteManage);
		topFriendRadio = (RadioButton) findViewById(R.id.rb_topFriend_RouteManage);
		topTabGroup.setOnCheckedChangeListener(new RouteModeListener(this));
		addRouteButton.setOnClickListener(new ManageLinesEditClickListener(this));
		backView.setOnClickListener(new ManageLinesFinishClickListener(this));
		checkedListener = new ModeRadioCheckListener(this);
		myLinesGroup.setOnCheckedChangeListener(checkedListener);
	}

	public void saveMemo(EditText memoInput) {
		String memo = memoInput.getText().toString();
		// An empty memo only shows the not_null toast: no loading dialog and no request.
		if (TextUtils.isEmpty(memo)) {
			Toast.makeText(this, R.string.not_null, Toast.LENGTH_LONG).show();
		} else {
			progressDialog.show();
			MongoId id = currentRoute.getRouteId();
			UserApiClient client = new UserApiClient();
			try {
				// The reply arrives later in onApiCompleted under the action
				// "api.users.memoRoute". An exception from starting the call is only printed.
				memoThread = client.memoRoute(this, id, memo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onDeleteResult(JSONObject data) throws JSONException {
		// Both keys are read before the success check. A reply missing "succeeded" or "result"
		// throws JSONException, which onApiCompleted passes on to onApiFailed.
		boolean succ = data.getBoolean("succeeded");
		JSONObject json = data.getJSONObject("result");
		if (succ) {
			String routeId = json.getMongoId("route_id").getId();
			List<Album> list = SearchHistory.getInstance().getRecentItems();
			// Removes only the first route whose id matches. The break ends the loop right after
			// the removal, so the shifted indices are never visited.
			for (int i = 0; i < list.size(); i++) {
				if (routeId.equals(list.get(i).getRouteId().getId())) {
					SearchHistory.getInstance().getRecentItems().remove(i);
					break;
				}
			}
			Toast.makeText(ManageLinesAct.this, R.string.delete_route_successfully, 
					Toast.LENGTH_LONG).show();
			routeAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(ManageLinesAct.this, R.string.delete_route_unsuccessfully, 
					Toast.LENGTH_LONG).show();
		}
		progressDialog.dismiss();
	}
	
	public void createDialogs() {
		// Each dialog is made 32 px narrower than the display, so a 720 px display gives 688.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		setDefaultDialog = new Dialog(this, R.style.AlertDialog);
		View dialogView = View.inflate(this, R.layout.route_dialog_set_default, null);
		setDefaultDialog.setContentView(dialogView);
		setDefaultDialog.setCanceledOnTouchOutside(true);
		LayoutParams params = setDefaultDialog.getWindow().getAttributes();
		params.width = width - 32;
		TextView routeTitleView = (TextView) dialogView
				.findViewById(R.id.tv_routeName_DialogSetDefault);
		Button confirmButton = (Button) dialogView
				.findViewById(R.id.btn_setDefault_DialogSetDefault);
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.btn_cancel_DialogSetDefault);
		routeTitleView.setText(currentRoute.getTitle());
		confirmButton.setOnClickListener(new ConfirmSaveClickListener(this));
		cancelButton.setOnClickListener(new CancelDialogClickListener(this));
		memoDialog = new Dialog(this, R.style.AlertDialog);
		dialogView = View.inflate(this, R.layout.route_dialog_set_remarks, null);
		memoDialog.setContentView(dialogView);
		memoDialog.setCanceledOnTouchOutside(true);
		params = memoDialog.getWindow().getAttributes();
		params.width = width - 32;
		TextView memoRouteTitleView = (TextView) dialogView
				.findViewById(R.id.tv_routeName_DialogSetDefault);
		EditText memoInput = (EditText) dialogView
				.findViewById(R.id.edt_remarks_DialogSetRemarks);
		Button finishMemo = (Button) dialogView
				.findViewById(R.id.btn_remark_DialogSetRemarks);
		Button cancelMemo = (Button) dialogView
				.findViewById(R.id.btn_cancel_DialogSetDefault);
		finishMemo.setOnClickListener(new SubmitInputClickListener(this, memoInput));
		cancelMemo.setOnClickListener(new CancelInputClickListener(this));
		memoRouteTitleView.setText(currentRoute.getTitle());
		deleteDialog = new Dialog(this, R.style.AlertDialog);
		dialogView = View.inflate(this, R.layout.route_dialog_delete, null);
		deleteDialog.setContentView(dialogView);
		deleteDialog.setCanceledOnTouchOutside(true);
		params = deleteDialog.getWindow().getAttributes();
		params.width = width - 32;
		Button confirmDeleteButton = (Button) dialogView
				.findViewById(R.id.btn_delete_DialogDelete);
		Button cancelDeleteButton = (Button) dialogView
				.findViewById(R.id.btn_cancel_DialogDelete);
		TextView deleteRouteTitleView = (TextView) dialogView
				.findViewById(R.id.tv_routeName_DialogDelete);
		deleteRouteTitleView.setText(currentRoute.getTitle());
		confirmDeleteButton.setOnClickListener(new ConfirmDeleteClickListener(this));
		cancelDeleteButton.setOnClickListener(new CancelDeleteClickListener(this));

		cantDeleteDialog = new Dialog(this, R.style.AlertDialog);
		dialogView = View.inflate(this, R.layout.route_cant_delete_mark_route_dialog,
				null);
		cantDeleteDialog.setContentView(dialogView);
		cantDeleteDialog.getWindow().getAttributes().width = width - 32;
		cantDeleteDialog.setCanceledOnTouchOutside(true);
		TextView text = (TextView) dialogView
				.findViewById(R.id.tv_route_cant_delete_dialog);
		text.setText(currentRoute.getTitle());
		dialogView.findViewById(R.id.btn_cancel_cant_delete_mark_dialog)
				.setOnClickListener(new DismissClickListener(this));

		// One dismiss listener is shared by all four dialogs. Each show listener gets its own
		// dialog's title view, and the memo dialog's listener also gets the input.
		dismissListener = new SelectionResetDismissListener(this);
		deleteDialog.setOnDismissListener(dismissListener);
		cantDeleteDialog.setOnDismissListener(dismissListener);
		setDefaultDialog.setOnDismissListener(dismissListener);
		memoDialog.setOnDismissListener(dismissListener);
		deleteDialog.setOnShowListener(new DialogShowListener(this, deleteRouteTitleView));
		cantDeleteDialog.setOnShowListener(new LineTitleShowListener(this, text));
		setDefaultDialog.setOnShowListener(new RouteTitleShowListener(this, routeTitleView));
		memoDialog.setOnShowListener(new ClearInputShowListener(this, memoRouteTitleView, memoInput));
	}

	public void onSetDefaultResult(JSONObject data) throws JSONException {
		boolean succ = data.getBoolean("succeeded");
		JSONObject json = data.getJSONObject("result");
		if (succ) {
			String routeId = json.getMongoId("route_id").getId();
			List<Album> list = SearchHistory.getInstance().getRecentItems();
			int defaultIndex = -1;
			// Marks the matching route 1 and every other route 2, then moves the match to the
			// front. For example, [A, B, C] with C matching gets marks 2, 2, 1 and the order [C,
			// A, B]. With several matches the last one moves; with none, every mark becomes 2 and
			// the order stays.
			for (int i = 0; i < list.size(); i++) {
				if (routeId.equals(list.get(i).getRouteId().getId())) {
					SearchHistory.getInstance().getRecentItems().get(i)
							.setMark(1);
					defaultIndex = i;
				} else {
					SearchHistory.getInstance().getRecentItems().get(i)
							.setMark(2);
				}
			}
			// Removing the route and then adding it at index 0 keeps the list size unchanged.
			if (defaultIndex != -1) {
				Album album = SearchHistory.getInstance()
						.getRecentItems().get(defaultIndex);
				SearchHistory.getInstance().getRecentItems().remove(defaultIndex);
				SearchHistory.getInstance().getRecentItems().add(0, album);
			}
			routeAdapter.notifyDataSetChanged();
			Toast.makeText(
					ManageLinesAct.this,
					resources
							.getString(R.string.set_default_route_successfully),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					ManageLinesAct.this,
					resources
							.getString(R.string.set_default_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		}
		progressDialog.dismiss();
	}

	public void deleteRoute() {
		MongoId id = currentRoute.getRouteId();
		UserApiClient client = new UserApiClient();
		try {
			// The reply arrives in onApiCompleted as "api.users.deleteRoute". An exception from
			// starting the call is only printed.
			deleteThread = client.deleteRoute(this, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onMemoResult(JSONObject data) throws JSONException {
		boolean succ = data.getBoolean("succeeded");
		JSONObject json = data.getJSONObject("result");
		if (succ) {
			String memo = json.getString("memo");
			MongoId id = json.getMongoId("route_id");
			// Sets the memo on the first matching route only. It uses the memo and route id from
			// the reply, not the dialog input.
			for (Album album : SearchHistory.getInstance().getRecentItems()) {
				if (album.getRouteId().getId().equals(id.getId())) {
					album.setMemo(memo);
					break;
				}
			}
			Toast.makeText(
					ManageLinesAct.this,
					resources
							.getString(R.string.set_memo_for_route_successfully),
					Toast.LENGTH_LONG).show();
			routeAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(
					ManageLinesAct.this,
					resources
							.getString(R.string.set_memo_for_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		}
		progressDialog.dismiss();
	}

	public void markDefaultRoute() {
		// Shows the loading dialog before starting the request; onSetDefaultResult or onApiFailed
		// dismisses it.
		progressDialog.show();
		MongoId id = currentRoute.getRouteId();
		UserApiClient client = new UserApiClient();
		try {
			markDefaultThread = client.markDefaultRoute(this, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gotoAddRoute() {
		// at most five routes can be saved
		if (SearchHistory.getInstance().getRecentItems()
				.size() >= 5) {
			Toast.makeText(
					ManageLinesAct.this,
					resources.getString(R.string.exeed_max_route_count),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(ManageLinesAct.this, SetRouteAct.class);
			startActivityForResult(intent, 1);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the list on every return, without checking the request code, the result code
		// or the data.
		routeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object data) {
		String action = task.getAction();
		// Only JSONObject replies are handled. Any other data, null included, is ignored and the
		// progress dialog is left as it is.
		if (!(data instanceof File) && data instanceof JSONObject) {
			try {
				JSONObject json = (JSONObject) data;
				// An action matching none of the three strings has no effect.
				if (action.equals("api.users.deleteRoute")) {
					onDeleteResult(json);
				} else if (action.equals("api.users.markDefaultRoute")) {
					onSetDefaultResult(json);
				} else if (action.equals("api.users.memoRoute")) {
					onMemoResult(json);
				}

			} catch (Exception e) {
				// Any exception from the handlers, JSONException included, is printed and handled
				// as a failed action.
				e.printStackTrace();
				// Passing handler exceptions here gives the same dismiss and failure toast as a
				// failed request.
				onApiFailed(task, e);
			}
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int len, int rec, int total) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		// Dismisses the dialog first, so it closes for every action, including actions with no
		// toast branch.
		progressDialog.dismiss();
		String action = task.getAction();
		if (action.equals("api.users.deleteRoute")) {
			Toast.makeText(ManageLinesAct.this,
					resources.getString(R.string.delete_route_unsuccessfully), Toast.LENGTH_LONG)
					.show();
		} else if (action
				.equals("api.users.markDefaultRoute")) {
			Toast.makeText(
					ManageLinesAct.this,
					resources
							.getString(R.string.set_default_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		} else if (action.equals("api.users.memoRoute")) {
			Toast.makeText(
					ManageLinesAct.this,
					resources
							.getString(R.string.set_memo_for_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		// Returns null, so no download target file is given for any task.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_manage);
		resources = getResources();
		// The progress dialog is created with an empty message before initViews, so it exists
		// before any dialog or request can use it.
		progressDialog = LoadingDialogFactory.createLoadingDialog(this, "");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
