/*
 * Reloads from page zero on a pull; the isLoadingMore flag it sets makes the reply end with
 * onRefreshComplete.
 */
package com.obvovia.bll.posts;

import com.obvovia.ViewExt.LoadMoreListener;

class PostsRefreshListener implements LoadMoreListener
{
	final PostsHomeView owner;
	PostsRefreshListener(PostsHomeView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onLoadMore()
	{
		owner.isLoadingMore = true;
		owner.refresh();
	}
}
