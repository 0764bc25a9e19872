/*
 * Finishes page loads that PostsHomeView reports by message, on the thread that created the
 * handler. Code 24 means posts were added and code 25 means the server returned an empty page.
 * Both end the list's pending pull state and dismiss the loading dialog.
 */
package com.obvovia.bll.posts;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obvovia.bll.first.FirstPageAct;

class PostsHandler extends Handler
{
	final PostsHomeView owner;

	PostsHandler(PostsHomeView owner)
	{
	    this.owner=owner;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 24)
		{
			// isLoadingMore is checked first, so when both flags are set onRefreshComplete runs
			// and isRefreshing stays set.
			if (owner.isLoadingMore)
			{
				owner.listView.onRefreshComplete();
				owner.isLoadingMore = false;
			}
			else
			{
				if (owner.isRefreshing)
				{
					owner.isRefreshing = false;
					owner.listView.resetList();
				}
			}
			PostsHomeView.adapter.notifyDataSetChanged();
			FirstPageAct.currentInstance.firstLayout.requestLayout();
			owner.loadingDialog.dismiss();
			Log.i("PostsHomeActivity01","mPosts.size():" + "------" + PostsHomeView.posts.size());
		}
		if(msg.what == 25){
			Toast.makeText(owner.context, "已加载到最后一页", Toast.LENGTH_SHORT).show();
			if (owner.isLoadingMore)
			{
				owner.listView.onRefreshComplete();
				owner.isLoadingMore = false;
			}
			else
			{
				if (owner.isRefreshing)
				{
					owner.isRefreshing = false;
					owner.listView.resetList();
				}
			}
			owner.loadingDialog.dismiss();
		}
		int what = msg.what;
	}
}
