/*
 * On click, finishes the PostWeiboInfoActivity it was built with, closing that screen.
 */
package com.obvovia.bll.posts;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final PostWeiboInfoActivity host;

	FinishClickListener(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onClick(final View v)
	{
		this.host.finish();
	}
}
