/*
 * Chrome client for the deal page that dismisses the loading dialog once loading progress reaches
 * 100. Its JavaScript alert and confirm hooks only print an empty line before the default
 * handling.
 */
package com.obvovia.bll.discount;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient{
	ProgressWebChromeClient(DiscountInfoAct act){
		owner = act;
	}
	private final DiscountInfoAct owner;
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		System.out.println();
		
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		System.out.println();
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only full progress counts; partial updates leave the dialog showing.
		if(newProgress == 100){				
			owner.loadingDialog.dismiss();
		}
		super.onProgressChanged(view, newProgress);
	}
}
