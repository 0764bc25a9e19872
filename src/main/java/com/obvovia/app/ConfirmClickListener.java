package com.obvovia.app;

/**
 * "立即升级" of the optional upgrade dialog; downloads as the forced one does.
 */
class ConfirmClickListener extends ActionClickListener {
	ConfirmClickListener(Obvovia owner, String url) {
		super(owner, url);
	}
}
