/*
 * Handles numbered messages for FirstPageAct on the handler's looper thread. Code 1 closes every
 * stacked activity except the first. Code 2 starts a portrait upload behind the loading dialog.
 * Codes 3 and 4 end that upload by showing the clipped bitmap or a failure toast. The dialog
 * opened by code 2 is dismissed by code 3, by code 4, or by an exception thrown while the upload
 * is being started.
 */
package com.obvovia.bll.first;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvovia.app.Obvovia;
import com.obvovia.bll.LoginRegister.ClipPictureAct;
import com.obvovia.util.ActivityStack;
import com.minezo.net.UserApiClient;

class FirstPageHandler extends Handler {
	
	final FirstPageAct activity;
	
	FirstPageHandler(final FirstPageAct activity){
		this.activity=activity;
	}
	
	/**
	 *实现回调函数，可以处理其他线程发来的消息
	 *@param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 1:
			ActivityStack.getInstance().finishAllExceptFirst();
			break;
		case 2:
			try{
				activity.loadingDialog.show();
				UserApiClient apiClient=new UserApiClient();
				// An empty string is passed as the third argument, where PortraitLayout passes a
				// third-party avatar URL.
				apiClient.setPortrait(activity, activity.photoFile, "");
			}
			catch(Exception ex){
				ex.printStackTrace();
				if(activity.loadingDialog.isShowing()){
					activity.loadingDialog.dismiss();
				}
			}
			break;
		case 3:
			// Reads the static ClipPictureAct.bitmap, so that field must already hold the clipped
			// picture when code 3 is sent.
			activity.settingPage.portraitView.setImageBitmap(ClipPictureAct.bitmap);
			//将该图片赋值给导航上的imageview
			activity.navigateBar.portraitView.setImageBitmap(ClipPictureAct.bitmap);
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			Obvovia.getInstance().getCurrentUser().setPortrait(ClipPictureAct.bitmap);
			Toast.makeText(activity, "成功修改头像", 200).show();
			break;
		case 4:
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, "修改头像失败", 200).show();
			break;
		}
	}
}
