// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
