/*
 * Ends a publish attempt on the handler's thread. Message 5 dismisses the loading dialog and
 * finishes the creation screen. Message 6 dismisses it and shows a retry toast. Other codes do
 * nothing.
 */
package com.obvovia.bll.posts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PublishResultHandler extends Handler
{
	final CreatePostAct host;

	PublishResultHandler(final CreatePostAct main)
	{
		this.host = main;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 5)
		{
			this.host.loadingDialog.dismiss();
			this.host.finish();
		}
		else if (msg.what == 6)
		{
			this.host.loadingDialog.dismiss();
			Toast.makeText(this.host.context, "发布新鲜事失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
