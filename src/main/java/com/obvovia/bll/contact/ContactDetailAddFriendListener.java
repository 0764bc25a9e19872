/*
 * Handles the add-friend tap on the contact detail screen. It either warns that the user is
 * already a friend or sends a friend request through RelationsApi.
 */
package com.obvovia.bll.contact;

import android.view.View;
import android.widget.Toast;

import com.obvovia.R;
import com.minezo.net.RelationsApi;

import org.xjson.MongoId;

class ContactDetailAddFriendListener implements View.OnClickListener{
	final ContactDetailAct activity;

	ContactDetailAddFriendListener(ContactDetailAct act) {
		this.activity = act;

	}

	@Override
	public void onClick(View v) {
		if(activity.isFriend()){
			Toast.makeText(activity, "对方已经是您的好友了！", Toast.LENGTH_LONG).show();
		}else
		if(activity.loadThread == null || !activity.loadThread.isAlive()){
			
			RelationsApi api = new RelationsApi();
			activity.loadingDialog.show();
			try {
				// The returned thread is kept, so taps made while that request is still alive
				// start nothing new.
				activity.loadThread = api.addFriend(activity, new MongoId(activity.userId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
		

}
