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
		// The item comes from the list view's adapter. A clone is stored as the selected user. If
		// cloning fails, null is stored and AccountInfoActivity still starts.
		Photo photo1 = ((Photo) activity.listView.getAdapter()
				.getItem(position));
		Intent intent = new Intent();
		Photo photo;
		try {
			photo = (Photo) photo1.clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			clonenotsupportedexception.printStackTrace();
			photo = null;
		}
		Obvovia.getInstance().setSelectedUser(photo);
		intent.setClass(activity.context,
				AccountInfoActivity.class);
		activity.context.startActivity(intent);
	}

}
