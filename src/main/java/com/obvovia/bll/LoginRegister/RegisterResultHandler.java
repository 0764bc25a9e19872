/*
 * Handler for registration result messages on behalf of SetHeadAct. Message 0 stores the draft
 * email and password in the XpathApi configuration and toasts success. Message 2 toasts failure
 * and dismisses the wait dialog. Any other code does nothing.
 */
package com.obvovia.bll.LoginRegister;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvovia.account.DraftHolder;
import com.minezo.api.XpathApi;

import java.io.IOException;

class RegisterResultHandler extends Handler{
	SetHeadAct activity;
	
	RegisterResultHandler(SetHeadAct activity){
		super();
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			XpathApi api;
			api = XpathApi.getInstance();
			api.setOneConfig("account", DraftHolder.getInstance().getEmail());
			api.setOneConfig("user_favorite", DraftHolder.getInstance().getPassword());
			// A failed save is only printed, so the success toast still appears.
			try {
				api.saveConfigurations();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(activity, "注册成功", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(activity, "注册失败！", Toast.LENGTH_LONG).show();
			activity.waitDialog.dismiss();
			break;
		}
	}

}
