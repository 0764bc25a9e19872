/*
 * Applies results to the post detail screen on the handler's thread. Code 26 toasts the deletion,
 * sets result 20 with a "delete" extra of true, and finishes. Code 27 shows or hides the comment
 * list, feelings grid and divider for the loaded data, then dismisses the loading dialog. Code 28
 * toasts that the post was added to favorites.
 */
package com.obvovia.bll.posts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class PostDetailHandler extends Handler
{
	final PostWeiboInfoActivity host;

	PostDetailHandler(final PostWeiboInfoActivity main)
	{
		this.host = main;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 26)
		{
			Toast.makeText(this.host.context, "删除成功", Toast.LENGTH_LONG).show();
			final Intent data = new Intent();
			data.putExtra("delete", true);
			this.host.setResult(20, data);
			this.host.finish();
		}
		if (msg.what == 27)
		{
			if (this.host.comments.size() > 0 || this.host.feelings.size() > 0)
			{
				this.host.commentLayout.setVisibility(View.VISIBLE);
				this.host.postLayout.setVisibility(View.VISIBLE);
				if (this.host.comments.size() > 0)
				{
					this.host.commentList.setVisibility(View.VISIBLE);
					this.host.commentAdapter.notifyDataSetChanged();
					// The list height is the sum of each row's measured height, the dividers
					// between rows and the load-more footer. For example, three 100 px rows with 1
					// px dividers and an 80 px footer give 300 + 2 + 80 = 382.
					int totalHeight = 0;
					for (int j = 0; j < this.host.comments.size(); ++j)
					{
						final View listItem = this.host.commentAdapter.getView(j, null, this.host.commentList);
						// A spec of 0 is UNSPECIFIED, so each row reports its natural height.
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					totalHeight += (this.host.comments.size() - 1) * this.host.commentList.getDividerHeight();
					this.host.loadMoreView.measure(0, 0);
					final int height = totalHeight + this.host.loadMoreView.getMeasuredHeight();
					final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
					this.host.commentList.setLayoutParams(param);
				}
				else
				{
					// With feelings but no comments, the footer is removed instead of resizing the
					// list.
					this.host.commentList.removeFooterView(this.host.loadMoreView);
				}
				if (this.host.feelings.size() > 0)
				{
					if (this.host.comments.size() > 0)
					{
						// The divider appears only when comments and feelings are both present.
						this.host.divider.setVisibility(View.VISIBLE);
					}
					this.host.feelingGrid.setVisibility(View.VISIBLE);
					this.host.faceAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				this.host.commentLayout.setVisibility(View.GONE);
				this.host.feelingGrid.setVisibility(View.GONE);
			}
			// Reached for code 27 in both branches.
			this.host.loadingDialog.dismiss();
		}
		if (msg.what == 28)
		{
			Toast.makeText(this.host.context, "收藏成功", Toast.LENGTH_LONG).show();
		}
	}
}
