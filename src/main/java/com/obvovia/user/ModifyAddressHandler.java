/*
 * Handles the address-update result. Code 0 toasts success, dismisses the loading dialog and
 * finishes with result code 1, carrying the pending address as the "address" extra. Code 1 only
 * dismisses the dialog.
 */
package com.obvovia.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 说明：更改地址页面消息处理者
 */
class ModifyAddressHandler extends Handler{
	final ModifyAddressActivity activity;
	
	ModifyAddressHandler(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==0){ //修改成功
			Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
			activity.loadingDialog.dismiss();
			//设置地址
			Intent intent=new Intent();
			intent.putExtra("address", activity.pendingAddress);
			activity.setResult(1, intent);
			activity.finish();
		}
		else if (msg.what == 1) {
			activity.loadingDialog.dismiss();
		}
	}
}
