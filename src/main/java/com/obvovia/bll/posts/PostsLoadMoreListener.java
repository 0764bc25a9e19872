/*
 * Loads the next page when the list asks for more; the isRefreshing flag it sets makes the reply
 * end with resetList.
 */
package com.obvovia.bll.posts;

import com.obvovia.ViewExt.LoadMoreListener;

class PostsLoadMoreListener implements LoadMoreListener
{

	final PostsHomeView owner;
	PostsLoadMoreListener(PostsHomeView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onLoadMore()
	{
		owner.isRefreshing = true;
		owner.pageIndex++;
		owner.loadPage(owner.pageIndex);
	}
}
