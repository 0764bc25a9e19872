/*
 * Shows the settings for one saved route, picked from SearchHistory's recent items by the id
 * passed in the intent, and offers setting a memo, making the route the default, or deleting it
 * through dialogs built once in initDialogs. Each request shows the progress bar and starts a
 * UserApiClient call with this activity as listener. onApiCompleted routes the JSON reply by
 * action name to onDeleteRouteResult, onMarkDefaultResult or onMemoResult; these update the shared
 * recent-items list in place and finish the activity on success. onApiFailed hides the bar and
 * shows the failure toast for that action.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Album;
import com.obvovia.model.Post;
import com.obvovia.util.ActivityStack;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class OneRouteSettingAct extends Activity implements XpathApiTaskListener {

	/**
	 * The four dialogs are created once in initDialogs and show the route title as it was at that
	 * moment.
	 */
	Dialog remarkDialog;
	Dialog defaultDialog;
	Dialog deleteDialog;
	Dialog cantDeleteDialog;

	TextView routeCountView;

	Album route;
	String routeId;
	
	Resources resources;
	
	ProgressBar progressBar;

	/**
	 * Thread handles returned by UserApiClient; each one is assigned only by its own request
	 * method.
	 */
	Thread deleteThread;
	Thread memoThread;
	Thread markDefaultThread;
	public void initView() {
		initDialogs();
		progressBar = (ProgressBar) findViewById(R.id.pb);
		TextView backView = (TextView) findViewById(R.id.tv_back_MyLines);
		backView.setOnClickListener(new OneRouteFinishClickListener(this));
		routeCountView = (TextView) findViewById(R.id.tv_routeCount_MyAllRoute);
		Button btnRemark = (Button) findViewById(R.id.btn_remark_routeSetting);
		Button btnDefault = (Button) findViewById(R.id.btn_default_RouteSetting);
		Button btnDelete = (Button) findViewById(R.id.btn_delete_RouteSetting);

		// route must already be resolved by onCreate, since its title is read here and in
		// initDialogs.
		routeCountView.setText(route.getTitle());

		btnRemark.setOnClickListener(new ShowDialogDClickListener(this));
		btnDefault.setOnClickListener(new ShowDialogCClickListener(this));
		btnDelete.setOnClickListener(new ChooseRouteClickListener(this));
		
		StringBuffer b = new StringBuffer();
		b.append(resources.getString(R.string.manage_my_routes)).append("(")
				.append(SearchHistory.getInstance().getRecentItems()
						.size()).append(")");

	}

	/**
	 * An empty memo is rejected with a toast and no request is sent. Otherwise the reply arrives
	 * through onApiCompleted in onMemoResult.
	 */
	public void saveMemo(EditText edtText) {
		String memo = edtText.getText().toString();
		if (TextUtils.isEmpty(memo)) {
			Toast.makeText(this, R.string.not_null, Toast.LENGTH_LONG).show();
		} else {
			ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
			pb.setVisibility(View.VISIBLE);
			MongoId albumId = route.getRouteId();
			UserApiClient userClient = new UserApiClient();
			try {
				memoThread = userClient.memoRoute(this, albumId, memo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onDeleteRouteResult(JSONObject jsonObject) throws JSONException {
		boolean state = jsonObject.getBoolean("succeeded");
		JSONObject result = jsonObject.getJSONObject("result");
		if (state) {

			// The reply's route_id picks which cached route to drop. The local route inside the
			// loop shadows the field of the same name.
			String objectId = result.getMongoId("route_id").getId();
			List<Album> routes = SearchHistory
					.getInstance().getRecentItems();
			for (int i = 0; i < routes.size(); i++) {
				Album route = routes.get(i);
				if (objectId.equals(route.getRouteId().getId())) {
					// Removing at index i inside the loop works only because the loop breaks right
					// after this match.
					SearchHistory
							.getInstance().getRecentItems()
							.remove(i);
					// For each station of the removed route, a keyword derived from its line name
					// is removed from SearchHistory's keywords.
					for (int j = 0; j < route.getStations().size(); j++) {
						String pCategory = ((Post) route.getStations().get(j))
								.getLineName();
						if (!TextUtils.isEmpty(pCategory)) {
							// subLength is the index of the first marker found. If neither marker
							// is present it stays 0, substring gives "", and nothing is removed.
							// For example, "K5上行(North)" gives index 2 and simple "K5".
							int subLength = 0;
							if (pCategory.contains("上行("))
								subLength = pCategory.indexOf("上行(");
							else if (pCategory.contains("下行("))
								subLength = pCategory.indexOf("下行(");

							String simple = pCategory.substring(0, subLength);

							// Names that lack "地铁" get the "公交" prefix, so "K5" becomes "公交K5"
							// before it is removed from the keywords.
							if (simple.length() > 0 && !simple.contains("地铁")) {
								simple = "公交" + simple;
							}
							if (simple.length() > 0) {
								SearchHistory.getInstance().getKeywords()
										.remove(simple);
							}
						}
					}
					break;
				}
			}
			Toast.makeText(this, R.string.delete_route_successfully,
					Toast.LENGTH_LONG).show();
			// Flags the app to reload. Finishing then returns to MyAllLinesAct with the result
			// code 1 set in onCreate.
			Obvovia.getInstance().setForceUpdate(true);
			finish();
		} else {
			Toast.makeText(this, R.string.delete_route_unsuccessfully,
					Toast.LENGTH_LONG).show();
		}
		// Runs after both outcomes, so the bar is hidden after any reply that parsed.
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void initDialogs() {

		// The width is in pixels, and each of the four dialogs is made 32 pixels narrower than the
		// screen.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		defaultDialog = new Dialog(this, R.style.AlertDialog);
		View dialogDefaultView = View.inflate(this,
				R.layout.route_dialog_set_default, null);
		defaultDialog.setContentView(dialogDefaultView);
		defaultDialog.setCanceledOnTouchOutside(true);
		defaultDialog.getWindow().getAttributes().width = screenWidth - 32;

		TextView routeName_defaultDialog = (TextView) dialogDefaultView
				.findViewById(R.id.tv_routeName_DialogSetDefault);
		Button defaultDialog_defaultBtn = (Button) dialogDefaultView
				.findViewById(R.id.btn_setDefault_DialogSetDefault);
		Button defaultDialog_CancelBtn = (Button) dialogDefaultView
					.findViewById(R.id.btn_cancel_DialogSetDefault);
		routeName_defaultDialog.setText(route.getTitle());
		defaultDialog_defaultBtn
					.setOnClickListener(new ConfirmRouteClickListener(this));

		defaultDialog_CancelBtn
					.setOnClickListener(new RouteSettingCancelListener(this));
		

		remarkDialog = new Dialog(this, R.style.AlertDialog);
		View dialogSetRemarksView = View.inflate(this,

		R.layout.route_dialog_set_remarks, null);
		remarkDialog.setContentView(dialogSetRemarksView);
		remarkDialog.setCanceledOnTouchOutside(true);
		remarkDialog.getWindow().getAttributes().width = screenWidth - 32;

		TextView routeName_remarkDialog = (TextView) dialogSetRemarksView
				.findViewById(R.id.tv_routeName_DialogSetDefault);
		EditText remarkEdt = (EditText) dialogSetRemarksView
				.findViewById(R.id.edt_remarks_DialogSetRemarks);
		Button remarkDialog_defaultBtn = (Button) dialogSetRemarksView
				.findViewById(R.id.btn_remark_DialogSetRemarks);
		Button remarkDialog_CancelBtn = (Button) dialogSetRemarksView
				.findViewById(R.id.btn_cancel_DialogSetDefault);
		remarkDialog_defaultBtn
				.setOnClickListener(new RouteSettingConfirmListener(this,
						remarkEdt));

		remarkDialog_CancelBtn
				.setOnClickListener(new RouteSettingDismissListener(this));

		routeName_remarkDialog.setText(route.getTitle());

		deleteDialog = new Dialog(this, R.style.AlertDialog);
		View dialogDeleteView = View.inflate(this, R.layout.route_dialog_delete,
				null);
		deleteDialog.setContentView(dialogDeleteView);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.getWindow().getAttributes().width = screenWidth - 32;

		Button deleteBtn = (Button) dialogDeleteView
				.findViewById(R.id.btn_delete_DialogDelete);
		Button cancelBtn = (Button) dialogDeleteView
				.findViewById(R.id.btn_cancel_DialogDelete);
		TextView routeName_deleteDialog = (TextView) dialogDeleteView
				.findViewById(R.id.tv_routeName_DialogDelete);
		routeName_deleteDialog.setText(route.getTitle());

		deleteBtn.setOnClickListener(new RouteSettingSaveListener(this));
		cancelBtn.setOnClickListener(new CloseDialogEClickListener(this));

		cantDeleteDialog = new Dialog(this, R.style.AlertDialog);
		View dialogCantDeleteView = View.inflate(this,
				R.layout.route_cant_delete_mark_route_dialog, null);
		cantDeleteDialog.setContentView(dialogCantDeleteView);
		cantDeleteDialog.getWindow().getAttributes().width = screenWidth - 32;
		cantDeleteDialog.setCanceledOnTouchOutside(true);

		TextView routeNameTextView = (TextView) dialogCantDeleteView
				.findViewById(R.id.tv_route_cant_delete_dialog);
		routeNameTextView.setText(route.getTitle());
		Button cancel = (Button) dialogCantDeleteView
				.findViewById(R.id.btn_cancel_cant_delete_mark_dialog);
		cancel.setOnClickListener(new CloseDialogFClickListener(this));
	}

	public void onMarkDefaultResult(JSONObject jsonObject) throws JSONException {
		boolean state = jsonObject.getBoolean("succeeded");
		JSONObject result = jsonObject.getJSONObject("result");
		if (state) {

			// The matching route gets default flag 1 and every other cached route gets 2, and the
			// match's index is remembered in flag.
			String objectId = result.getMongoId("route_id").getId();
			List<Album> routes = SearchHistory
					.getInstance().getRecentItems();
			
			int flag = -1;
			
			for (int i = 0; i < routes.size(); i++) {
				if (objectId.equals(routes.get(i).getRouteId().getId())) {
					SearchHistory.getInstance().getRecentItems().get(i)
							.setDefaultFlag(1);
					flag = i;
				} else {
					SearchHistory.getInstance().getRecentItems().get(i)
							.setDefaultFlag(2);
				}
			}
			
			// Moves the new default to the front. With [A, B, C] and C matching, flag is 2 and the
			// list becomes [C, A, B]. If no id matches, every entry is flagged 2 and the order is
			// kept.
			if (flag != -1) {
				Album thisAlbum = SearchHistory.getInstance().getRecentItems().get(flag);
				SearchHistory.getInstance().getRecentItems().remove(flag);
				SearchHistory.getInstance().getRecentItems().add(0, thisAlbum);
			}
			// Tells the app the default route changed before this screen closes.
			Obvovia.getInstance().setDefaultRouteChanged(true);
			finish();
			Toast.makeText(this,
					resources.getString(R.string.set_default_route_successfully),
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this,
					resources.getString(R.string.set_default_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void requestMarkDefault() {
		// The same view as the progressBar field, looked up again by id.
		ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		pb.setVisibility(View.VISIBLE);
		MongoId albumId = route.getRouteId();
		UserApiClient userClient = new UserApiClient();
		try {
			markDefaultThread = userClient.markDefaultRoute(this, albumId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * On success, the memo from the reply, not the typed text, is stored on the cached route whose
	 * id matches route_id. The loop stops at the first match.
	 */
	public void onMemoResult(JSONObject jsonObject) throws JSONException {
		boolean state = jsonObject.getBoolean("succeeded");
		JSONObject result = jsonObject.getJSONObject("result");
		if (state) {
			String memo = result.getString("memo");
			MongoId routeId = result.getMongoId("route_id");
			List<Album> recentRoutes = SearchHistory
					.getInstance().getRecentItems();
			for (Album route : recentRoutes) {
				if (route.getRouteId().getId().equals(routeId.getId())) {
					route.setMemo(memo);
					break;
				}
			}
			Toast.makeText(this,
					resources.getString(R.string.set_memo_for_route_successfully),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this,
					resources.getString(R.string.set_memo_for_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		}
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The reply is handled in onDeleteRouteResult, and a failure in onApiFailed.
	 */
	public void requestDelete() {
		ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		pb.setVisibility(View.VISIBLE);
		MongoId albumId = route.getRouteId();
		UserApiClient userClient = new UserApiClient();
		try {
			deleteThread = userClient.deleteRoute(this, albumId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only JSONObject results are handled, and File or other types are ignored. If a handler
	 * throws, for instance on a missing succeeded key, the exception is printed before the handler
	 * reaches its line that hides the bar.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		if (!(result instanceof File)) {
			if (result instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) result;
				try {
					if (action.equals("api.users.deleteRoute")) {
						onDeleteRouteResult(jsonObject);
					} else if (action.equals("api.users.markDefaultRoute")) {
						onMarkDefaultResult(jsonObject);
					} else if (action.equals("api.users.memoRoute")) {
						onMemoResult(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		// Returning null provides no download target for these requests.
		return null;
	}

	@Override
	public void onApiConnected(XpathApiTask task) {

	}

	/**
	 * Hides the bar first, then picks the failure message from the task's action. An unknown
	 * action shows no toast.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		progressBar.setVisibility(View.INVISIBLE);
		String action = task.getAction();
		if (action.equals("api.users.deleteRoute")) {
			Toast.makeText(this,
					resources.getString(R.string.delete_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		} else if (action.equals("api.users.markDefaultRoute")) {
			Toast.makeText(this,
					resources.getString(R.string.set_default_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		} else if (action.equals("api.users.memoRoute")) {
			Toast.makeText(this,
					resources.getString(R.string.set_memo_for_route_unsuccessfully),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {

	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer,
			int offset, int len, int rec, int total) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_my_one_route_setting);
		// get oneroute and the info

		routeId = getIntent().getStringExtra("intent_which_route");

		List<Album> routes = SearchHistory
				.getInstance().getRecentItems();
		for (Album r : routes) {
			if (r.getRouteId().getId().equals(routeId)) {
				// If no id matches, route stays null. initView reads its title, so the id must be
				// present in the recent items.
				route = r;
				break;
			}
		}
		// Result code 1 is set up front, so the caller receives it however this activity ends,
		// including back navigation.
		setResult(1, this.getIntent());
		// Must be set before initView and before any reply handler uses it.
		resources = getResources();
		ActivityStack.getInstance().addActivity(this);
		
		initView();
	}
}
