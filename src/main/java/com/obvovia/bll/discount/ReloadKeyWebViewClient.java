/*
 * Handles every key event sent to the WebView by reloading the activity's url and claiming the
 * event as handled.
 */
package com.obvovia.bll.discount;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ReloadKeyWebViewClient extends WebViewClient {
	ReloadKeyWebViewClient(DiscountInfoAct act){
		owner = act;
	}
	private final DiscountInfoAct owner;
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		view.loadUrl(owner.url);
		return true;
	}
}
