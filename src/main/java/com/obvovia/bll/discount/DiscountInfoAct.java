/*
 * Shows one deal's page, whose address arrives in the url intent extra, in a JavaScript-enabled
 * WebView under a title bar with a back button. The WebView stays hidden and a loading dialog
 * shows while the page loads. PageWebViewClient reveals the WebView when a page finishes and sends
 * tel: links to the dialer, and ProgressWebChromeClient dismisses the dialog at full progress.
 */
package com.obvovia.bll.discount;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;

public class DiscountInfoAct extends Activity {
	private RelativeLayout  titleBar;
	/**
	 * Package-visible so the web clients can show, hide and reload it.
	 */
	WebView webView;
	 LoadingDialog  loadingDialog;
	private TextView titleText;
	private Button backButton;
	/**
	 * Kept so ReloadKeyWebViewClient can reload the same page.
	 */
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.discount_info);
		ActivityStack.getInstance().addActivity(this);
		url = getIntent().getStringExtra("url");
		titleBar = (RelativeLayout) findViewById(R.id.discount_info_title);
		titleText = (TextView)titleBar.findViewById(R.id.text_title_text);
		backButton = (Button)titleBar.findViewById(R.id.btn_title_back);
		titleText.setText("团购详情");
		backButton.setBackgroundResource(R.drawable.selector_ic_back);
		backButton.setOnClickListener(new BackClickListener(this));
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "加载中...");
		
		webView = (WebView) findViewById(R.id.discount_info_web);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Hidden until PageWebViewClient's onPageFinished makes it visible again.
		webView.setVisibility(View.GONE);
		//为当前webview注册接收Key事件的回调。
		webView.setWebViewClient(new ReloadKeyWebViewClient(this));
		webView.setOnClickListener(new EmptyClickListener(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setWebViewClient(new PageWebViewClient(this));
		loadingDialog.show();
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		result = super.onKeyDown(keyCode, event);
		return result;
	}
}
