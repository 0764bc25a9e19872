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
		// An isFriend result only shows the toast; no request is sent.
		if(activity.isFriend()){
			Toast.makeText(activity, "\u5bf9\u65b9\u5df2\u7ecf\u662f\u60a8\u7684\u597d\u53cb\u4e86\uff01", Toast.LENGTH_LONG).show();
		}else
		if(activity.loadThread == null || !activity.loadThread.isAlive()){
			
			RelationsApi api = new RelationsApi();
			activity.loadingDialog.show();
			try {
				activity.loadThread = api.addFriend(activity, new MongoId(activity.userId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
		

}
