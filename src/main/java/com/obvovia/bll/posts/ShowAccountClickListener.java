package com.obvovia.bll.posts;

import android.content.Intent;
import android.view.View;

import com.obvovia.account.CommentItem;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

/**
 * Opens the profile of the user who wrote a comment.
 */
class ShowAccountClickListener implements View.OnClickListener
{
	final CommentDetailAdapter host;
	private final CommentItem postData;

	ShowAccountClickListener(final CommentDetailAdapter main, final CommentItem pd)
	{
		this.host = main;
		this.postData = pd;
	}

	@Override
	public void onClick(final View v)
	{
		// The profile screen takes its user from the Obvovia singleton, not from Intent extras, so
		// the user must be set before startActivity.
		final Intent it = new Intent(this.host.context, AccountInfoActivity.class);
		final Photo photo = new Photo();
		// Only the id is filled in; it is carried in photoId.
		photo.setUserId(this.postData.getUserId());
		Obvovia.getInstance().setSelectedUser(photo);
		this.host.context.startActivity(it);
	}
}
