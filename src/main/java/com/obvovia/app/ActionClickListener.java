package com.obvovia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.obvovia.bll.LoginRegister.LoginAct;
import com.minezo.api.XpathApi;

/**
 * "立即升级": downloads the upgrade url with Obvovia as the listener, whose onApiCompleted
 * then offers to install it.
 */
class ActionClickListener implements DialogInterface.OnClickListener {
	final Obvovia owner;
	final String url;

	ActionClickListener(Obvovia owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.progressDialog = new ProgressDialog(LoginAct.getCurrentActivity());
		owner.progressDialog.setMessage("正在下载新版本...");
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.show();
		try {
			XpathApi.getInstance().apiGetAndCacheFile(url, owner, url);
		} catch (Exception e) {
			e.printStackTrace();
			owner.progressDialog.dismiss();
		}
	}
}
