/*
 * Click listener with an empty handler, so clicks on the view it is set on do nothing.
 */
package com.obvovia.user;

import android.view.View;

/**
 * 说明：绑定手机页面不做任何操作的点击监听者
 */
class BindMobileNoOpListener implements View.OnClickListener {
	final BindMobileActivity activity;
	
	BindMobileNoOpListener(BindMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
