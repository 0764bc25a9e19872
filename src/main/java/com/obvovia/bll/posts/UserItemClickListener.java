/*
 * Opens the profile of the user behind a tapped feeling. The Feeling at that position in the
 * host's feelings list supplies a user id. That id is set as the selected user on the Obvovia
 * singleton, and then AccountInfoActivity starts.
 */
package com.obvovia.bll.posts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.account.Feeling;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class UserItemClickListener implements AdapterView.OnItemClickListener
{
	final PostWeiboInfoActivity host;

	UserItemClickListener(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View listItem, final int position, final long id)
	{
		final Photo photo = new Photo();
		final Feeling feeling = (Feeling) this.host.feelings.get(position);
		photo.setUserId(feeling.getUserId());
		// Must be set before startActivity, since the Intent carries no extras naming the user.
		Obvovia.getInstance().setSelectedUser(photo);
		final Intent intent = new Intent(this.host.context, AccountInfoActivity.class);
		this.host.startActivity(intent);
	}
}
