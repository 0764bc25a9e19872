/*
 * Opens the post-creation screen when the title bar's create button is tapped, starting it from
 * the first page activity held by the posts view.
 */
package com.obvovia.bll.posts;

import android.content.Intent;
import android.view.View;

class CreatePostClickListener implements View.OnClickListener
{
	final PostsHomeView owner;
	CreatePostClickListener(PostsHomeView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(owner.context, CreatePostAct.class);
		owner.firstPage.startActivity(intent);
	}
}
