/*
 * Click listener that simply finishes the mobile-binding activity it was built with.
 */
package com.obvovia.user;

import android.view.View;

/**
 * 说明：绑定手机页面关闭监听者
 */
class BindMobileFinishListener implements View.OnClickListener {
	final BindMobileActivity activity;
	
	BindMobileFinishListener(BindMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
