/*
 * Retries loading comments. It hides the load-more text, shows the loading layout, adds one to the
 * host's pending request count, then calls loadComments.
 */
package com.obvovia.bll.posts;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
	final PostWeiboInfoActivity host;

	ReloadClickListener(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void onClick(final View v)
	{
		this.host.loadMoreText.setVisibility(View.GONE);
		this.host.loadingLayout.setVisibility(View.VISIBLE);
		++this.host.pendingRequests;
		this.host.loadComments();
	}
}
