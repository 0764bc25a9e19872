/*
 * Runnable that leaves the welcome screen: it opens the next page, applies the fade transition and
 * finishes WelcomAct.
 */
package com.obvovia.bll.first;

import com.obvovia.R;

class WelcomeRunnable implements Runnable {
	
	final WelcomAct activity;
	
	WelcomeRunnable(final WelcomAct activity){
		this.activity=activity;
	}
	
	/**
	 * 跳转到下一个页面并关闭欢迎页面
	 */
	@Override
	public void run() {
		activity.goToNextPage();
		//淡入淡出的动画效果(进入动画，退出动画)
		activity.overridePendingTransition(R.anim.welcom_in, R.anim.welcom_out);
		activity.finish();
	}
}
