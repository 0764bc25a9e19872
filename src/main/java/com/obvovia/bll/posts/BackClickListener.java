/*
 * Handles the posts screen's back button by toggling the side menu of the first page's shared
 * sliding layout.
 */
package com.obvovia.bll.posts;

import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class BackClickListener implements View.OnClickListener
{
	final PostsHomeView owner;
	BackClickListener(PostsHomeView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onClick(View v)
	{
        FirstPageAct.slidingLayout.toggleMenu();
	}
}
