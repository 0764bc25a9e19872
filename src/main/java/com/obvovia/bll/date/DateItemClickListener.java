/*
 * Opens the profile screen for a tapped list row: the row's user is cloned and stored as the app's
 * selected user, then AccountInfoActivity is started from DateView's context.
 */
package com.obvovia.bll.date;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class DateItemClickListener implements AdapterView.OnItemClickListener{
	final DateView owner;
	DateItemClickListener(DateView dv){
		owner = dv;
	}
	@Override
	public void onItemClick( AdapterView<?> parent, View view,int position, long id) {
		Photo u = (Photo) owner.listView.getAdapter().getItem(position);
		Intent intent=new Intent();
		Photo userInfo = null;
		try {
			// The profile screen gets the clone, not the list's own object; if cloning fails, null
			// is stored as the selected user.
			userInfo = (Photo) u.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		Obvovia.getInstance().setSelectedUser(userInfo);
		intent.setClass( owner.context, AccountInfoActivity.class);
		owner.context.startActivity(intent);
	}
}
