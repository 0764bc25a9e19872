// Stand-in for the Sina Weibo SDK, which can't be had here: sign-in completes at once for the
// stand-in user (Weibo.setUser or the system property "weibo.user"), with a uid made from the
// name and a fresh token; the API calls answer from that sign-in.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values holds access_token, expires_in and uid. */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);
}
