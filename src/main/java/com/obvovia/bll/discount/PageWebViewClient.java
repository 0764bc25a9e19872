/*
 * Web view client for the deal page. Once loading ends it hides the page's header elements, and it
 * sends tel: links to the dialer. The other overrides print an empty line and defer to the default
 * WebViewClient behavior.
 */
package com.obvovia.bll.discount;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient{
	PageWebViewClient(DiscountInfoAct act){
		owner = act;
	}
	private final DiscountInfoAct owner;
	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		System.out.println();
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		System.out.println();
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The WebView is hidden while the header-removal script is issued and shown again at the
		// end of this method, so the page appears only after the script has been sent.
		owner.webView.setVisibility(View.GONE);
		
		// hide every <header> element of the loaded page
		owner.webView.loadUrl("javascript:(function(){" +
				"var objs = document.getElementsByTagName(\"header\"); " +
				"for(var i=0;i<objs.length;i++)  " +
				"{    objs[i].style.display=\"none\"; " +
				"}" +
				"})()");
		super.onPageFinished(view, url);
		owner.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		System.out.println();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		System.out.println();
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		System.out.println();
		super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		System.out.println();
		return super.shouldOverrideKeyEvent(view, event);
	}

	

	/**
	 * Returning true tells the WebView not to load the URL itself. A tel: link, in any letter
	 * case, opens the dialer with that number filled in instead of navigating to it. Every other
	 * URL gets the default answer, so the WebView loads it.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println();
		boolean result = true;
		Uri uri = Uri.parse(url);
		if("tel".equalsIgnoreCase(uri.getScheme())){
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			owner.startActivity(intent);
		}else result = super.shouldOverrideUrlLoading(view, url);
		return result;
	}
}
