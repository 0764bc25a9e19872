/*
 * Loads the user's route list as soon as it is constructed and picks the current route. Results
 * come back through the XpathApiTaskListener callbacks, which post an ApiResultRunnable to the
 * handler. That runnable calls handleRouteList, which fills ItemRegistry and then runs
 * applyRouteList. applyRouteList moves the default route to the front, stores the first route as
 * current, and leaves the login screen if that screen is on top. Failed route-list requests are
 * retried a limited number of times before an error toast is shown.
 */
package com.obvovia.bll.date;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.ItemRegistry;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.LoginRegister.LoginAct;
import com.obvovia.bll.LoginRegister.ObvoviaLoginAct;
import com.obvovia.bll.Route.parse.RouteParser;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Album;
import com.obvovia.util.ActivityStack;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class RouteLoader implements XpathApiTaskListener {
	/**
	 * Set to true after applyRouteList finishes and reset to false on any API failure, including
	 * failures that are being retried.
	 */
	public boolean routeReady = false;
	private int retryCount = 0;
	/**
	 * A Handler built with the no-argument constructor binds to the constructing thread's Looper,
	 * so a RouteLoader must be created on a thread that has one.
	 */
	Handler handler = new RouteLoaderHandler(this);
	private Context context;
	public Album route;

	public RouteLoader(Context context) {
		this.context = context;
		requestRoute();
	}

	public Album getRoute() {
		return route;
	}

	public void handleRouteList(JSONObject jobj) throws JSONException {
		Log.i("111", "json" + jobj);
		if (jobj.getBoolean("succeeded") == true) {
			JSONObject result = jobj.getJSONObject("result");
			JSONArray response = result.getJSONArray("routes");
			
			// The registry is cleared first so repeated loads replace the routes rather than
			// append to them.
			ItemRegistry.getInstance().getItems().clear();
			for (int i = 0; i < response.length(); i++) {
				ItemRegistry.getInstance().getItems().add(response.getJSONObject(i));
			}
			applyRouteList();
		} else {
			showRouteError();
		}
	}

	public void requestRoute() {
		
		XpathApiTask task = Obvovia.getInstance().getAuthTask();
		// A new request starts only when no auth task is stored or the stored one has finished,
		// which avoids a second request while one is still running.
		if (task == null || false == task.isAlive()) {
			UserApiClient userClient = new UserApiClient();
			try {				
				task = userClient.getRouteList(this, null, 5);
				Obvovia.getInstance().setAuthTask(task);
			} catch (Exception e) {
				e.printStackTrace();
				if (Obvovia.getInstance().waitDialog.isShowing()) {
					Obvovia.getInstance().waitDialog.dismiss();
				}
				showRouteError();
			}

		}

	}

	/**
	 * On success, the default route is parsed by RouteParser and the wait dialog is dismissed.
	 * Unlike the route list, no navigation or route selection happens here.
	 */
	public void handleDefaultRoute(JSONObject jobj) throws JSONException {
		if (jobj.getBoolean("succeeded") == true) {
			JSONObject result = jobj.getJSONObject("result");
			JSONObject response = result.getJSONObject("route");
			RouteParser.getInstance().parseRoute(response);			
			if (Obvovia.getInstance().waitDialog.isShowing()) {
				Obvovia.getInstance().waitDialog.dismiss();
			}

		} else {
			showRouteError();
		}

	}

	public void applyRouteList() {
		RouteParser.getInstance().loadRoutes();
		List routes = SearchHistory.getInstance().getRecentItems();
		// Only the first Album with defaultFlag 1 is moved to index 0. For example, [A,
		// B(default), C] becomes [B, A, C].
		for (int index = 0 ;index < routes.size();index++) {
			Album item = (Album) routes.get(index);
			if (item.getDefaultFlag()==1) {				
				routes.remove(index);
				routes.add(0,item);
				break;
			}
		}
		// With an empty list, route keeps its previous value, which is null before any load, and
		// that value is still stored as the current route.
		if(SearchHistory.getInstance().getRecentItems().size()>0){
			route = SearchHistory.getInstance()
					.getRecentItems().get(0);
			
		} 
		Obvovia.getInstance().setCurrentRoute(route);
		
		if (ActivityStack.getInstance().isTopActivity(LoginAct.class)
				|| ActivityStack.getInstance().isTopActivity(
						ObvoviaLoginAct.class)) {
			// 当前正在登陆页面逗留，立即开始页面跳转
			Intent intent = new Intent();
			intent.setClass(context, FirstPageAct.class);
			// The context may not be an Activity, and starting an activity from a non-Activity
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
			if (Obvovia.getInstance().waitDialog.isShowing()) {
				Obvovia.getInstance().waitDialog.dismiss();
			}

		} 
	
		
		routeReady = true;

	}

	public void showRouteError() {
		if (Obvovia.getInstance().waitDialog.isShowing()) {
			Obvovia.getInstance().waitDialog.dismiss();
		}
		String msg = context.getResources().getString(
				R.string.aquire_route_failed);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		handler.post(new ApiResultRunnable(this, task, result));

	}

	@Override
	public void onApiConnected(XpathApiTask task) {

	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {

	}

	@Override
	public void onApiDataSent(XpathApiTask task, String name, int sent,
			int total) {

	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception error) {
		String action = task.getAction();
		context.getResources();
		if (action.equals("api.users.getRouteList")) {
			// The counter starts at 0, so the first two failures each trigger a retry and the
			// third shows the error.
			if (this.retryCount == 2) {
				showRouteError();
			} else {
				this.retryCount++;
				requestRoute();
			}

		}
		routeReady = false;

	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

}
