/*
 * On click, finishes the CreatePostAct it was built with, closing that screen.
 */
package com.obvovia.bll.posts;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final CreatePostAct host;

	CancelClickListener(final CreatePostAct main)
	{
		this.host = main;
	}

	@Override
	public void onClick(final View v)
	{
		this.host.finish();
	}
}
