/*
 * Share-dialog option that opens ShareToMyFriendAct, shows a toast and dismisses the activity's
 * share dialog. The intent carries no extras, so the target screen gets nothing about the profile.
 */
package com.obvovia.bll.date;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvovia.bll.contact.ShareToMyFriendAct;

class ShareToFriendClickListener implements View.OnClickListener {

	final UserProfileActivity activity;
	ShareToFriendClickListener(UserProfileActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent; 
		intent=new Intent();
		intent.setClass(activity, ShareToMyFriendAct.class);
		activity.startActivity(intent);
		Toast.makeText(activity, "分享给通讯录中的好友", Toast.LENGTH_SHORT).show();
		activity.shareDialog.dismiss();
	}

}
