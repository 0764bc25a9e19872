package com.obvovia.app;

import android.util.Log;

import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * Handles the api.sso.auth answer on the main thread.
 */
class ProcessResultTask implements Runnable {
	final Obvovia owner;
	final JSONObject result;

	ProcessResultTask(Obvovia owner, JSONObject result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			owner.handleAuthResult(result);
		} catch (JSONException e) {
			Log.e("Obvovia", "JSON Error", e);
		}
	}
}
