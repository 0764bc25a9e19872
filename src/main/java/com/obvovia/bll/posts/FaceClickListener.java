package com.obvovia.bll.posts;

import android.content.Intent;
import android.view.View;

import com.obvovia.account.Feeling;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

/**
 * Opens the profile of the user who left this feeling. The user is passed through Obvovia's
 * selected user, since the intent carries no extras.
 */
class FaceClickListener implements View.OnClickListener {
	final CommentFaceAdapter owner;
	private final Feeling face;

	FaceClickListener(CommentFaceAdapter owner, Feeling smil) {
		this.owner = owner;
		face = smil;
	}

	public void onClick(View v) {
		// This Photo carries only the feeling's user id.
		Photo user = new Photo();
		user.setUserId(face.getUserId());
		Obvovia.getInstance().setSelectedUser(user);

		Intent intent = new Intent(owner.context, AccountInfoActivity.class);
		owner.context.startActivity(intent);
	}
}
