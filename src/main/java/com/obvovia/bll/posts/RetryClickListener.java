/*
 * On click, resends the comment by passing the host's commentInput to its sendComment.
 */
package com.obvovia.bll.posts;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
	final PostWeiboInfoActivity host;

	RetryClickListener(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onClick(final View v)
	{
		this.host.sendComment(this.host.commentInput);
	}
}
