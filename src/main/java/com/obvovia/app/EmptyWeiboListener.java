/*
 * Weibo request listener that ignores every outcome: a completed request prints an empty line, and
 * I/O and API errors are dropped.
 */
package com.obvovia.app;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

class EmptyWeiboListener implements RequestListener {
	final SinaWeiboManager owner;

	EmptyWeiboListener (SinaWeiboManager owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete (String response) {
		System.out.println("");
	}

	@Override
	public void onIOException (IOException e) {
		
	}

	@Override
	public void onError (WeiboException e) {
	}
}
