package com.obvovia.app;

import android.widget.Toast;

import com.obvovia.R;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;

import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * The answer of a Weibo / QQ server login: handled as api.users.login, then the tab that tells
 * where the portrait comes from (1 Sina Weibo, 2 Tencent Weibo, 3 QQ) is set.
 */
class ThirdPartyLoginListener implements XpathApiTaskListener {
	final int tab;

	ThirdPartyLoginListener(int tab) {
		this.tab = tab;
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		if (result instanceof JSONObject) {
			try {
				Obvovia.getInstance().handleLoginResult(task, (JSONObject) result);
				Obvovia.getInstance().setCurrentTab(tab);
			} catch (JSONException e) {
				e.printStackTrace();
				onApiFailed(task, e);
			}
		}
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		Obvovia app = Obvovia.getInstance();
		new DismissDialogTask(app).run();
		Toast.makeText(app, app.getResources().getString(R.string.login_failed),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset, int len,
			int rec, int total) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}
}
