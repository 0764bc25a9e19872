/*
 * Hands a finished API task's result back to its RouteLoader, choosing the handler method by the
 * task's action name. RouteLoader posts it through its handler, so the handling runs on that
 * handler's thread rather than on the API callback thread.
 */
package com.obvovia.bll.date;

import android.util.Log;

import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApiTask;

import java.io.File;

import org.xjson.JSONObject;

class ApiResultRunnable implements Runnable {

	final RouteLoader owner;
	private final XpathApiTask task;
	private final Object result;

	ApiResultRunnable(RouteLoader owner, XpathApiTask task, Object result) {
		this.owner = owner;
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		String action = task.getAction();
		// Only JSONObject results are processed; a File or any other result type is dropped
		// without notice, as are actions other than the two below.
		if (!(result instanceof File) && result instanceof JSONObject) {
			JSONObject jobj = (JSONObject) result;			
			Log.i("RouteView",jobj.toString());

			try {
				if (action.equals("api.users.getRouteList")) {
					this.owner.handleRouteList(jobj);
				}else if(action.equals("api.users.getDefaultRoute")){
					this.owner.handleDefaultRoute(jobj);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (Obvovia.getInstance().waitDialog.isShowing()) {
					Obvovia.getInstance().waitDialog.dismiss();
				}
			}

		}

	}
}
