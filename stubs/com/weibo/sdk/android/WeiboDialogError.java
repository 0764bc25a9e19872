// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String failingUrl;

	public WeiboDialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
