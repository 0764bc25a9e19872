/*
 * Opens AccountInfoActivity for a tapped row of the activity's list view. A clone of that row's
 * Photo is stored as the selected user in the Obvovia singleton.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class SamestationItemClickListener implements AdapterView.OnItemClickListener {
	final SamestationUserAct activity;

	SamestationItemClickListener(SamestationUserAct activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Photo user = ((Photo) activity.listView.getAdapter()
				.getItem(position));
		Intent intent = new Intent();
		Photo selectedUser;
		try {
			selectedUser = (Photo) user.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// A failed clone stores null as the selected user, and the account screen still opens.
			selectedUser = null;
		}
		Obvovia.getInstance().setSelectedUser(selectedUser);
		intent.setClass(activity.context,
				AccountInfoActivity.class);
		activity.context.startActivity(intent);
	}

}
