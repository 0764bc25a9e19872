package com.obvovia.bll.posts;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

/**
 * Opens the post author's profile, storing the author in the Obvovia singleton.
 */
class ShareClickListener implements View.OnClickListener
{
	final PostWeiboInfoActivity host;

	ShareClickListener(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onClick(final View v)
	{
		this.host.intent = new Intent(this.host, AccountInfoActivity.class);
		final Photo photo = new Photo();
		photo.setUserId(this.host.post.getUserId());
		// the nickname is copied; a post has no title to copy.
		photo.setNickname(this.host.post.getUserName());
		// Current contact and current user id are set from the same Photo.
		Obvovia.getInstance().setCurrentContact(photo);
		Obvovia.getInstance().setCurrentUserId(photo.getUserId());
		Photo photoClone = null;
		try
		{
			photoClone = (Photo) photo.clone();
		}
		catch (CloneNotSupportedException e1)
		{
			e1.printStackTrace();
		}
		// The selected user gets a clone. If cloning fails, null is set.
		Obvovia.getInstance().setSelectedUser(photoClone);
		this.host.startActivity(this.host.intent);
	}
}
