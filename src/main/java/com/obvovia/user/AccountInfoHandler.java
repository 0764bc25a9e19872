/*
 * Dispatches three message codes for the account-information activity: 13 refreshes the page and
 * then cancels its loading dialog, 5 applies the activity's photo file as the current user's
 * background, and 21 asks the user API for the selected user's details, printing any exception.
 */
package com.obvovia.user;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.minezo.net.UserApiClient;

/**
 * 说明：账户信息页面消息处理者
 */
class AccountInfoHandler extends Handler {
	final AccountInfoActivity activity;

	AccountInfoHandler(AccountInfoActivity accountInfoActivity) {
		this.activity = accountInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//先刷新页面，然后关闭加载框
		if(msg.what == 13){
			activity.refreshView();
			activity.loadingDialog.cancel();
		}
		// 接收到设置背景的消息
		if (msg.what == 5) {
			// 将背景设置到当前用户
			Photo currentUser = Obvovia.getInstance().getCurrentUser();
			Log.i("sdcardTempFile", "" + activity.photoFile);
			// With no photo file the background is left as it is, but the connected flag and the
			// success toast still follow.
			if (activity.photoFile != null) {
				currentUser.setBackground(Uri.fromFile(activity.photoFile));
			}
			// 连接状态
			Obvovia.getInstance().setConnected(true);
			Toast.makeText(activity, "背景设置成功！", Toast.LENGTH_SHORT).show();
		}
		// 调用后台接口
		if (msg.what == 21) {
			try {
				UserApiClient userApiClient = new UserApiClient();
				userApiClient.getUserInfo(activity, Obvovia.getInstance().getSelectedUser().getUserId().getId(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
