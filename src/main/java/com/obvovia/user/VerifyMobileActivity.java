/*
 * Mobile-verification screen that only inflates its layout; it wires no buttons or behaviour of
 * its own.
 */
package com.obvovia.user;

import android.app.Activity;
import android.os.Bundle;

import com.obvovia.R;

/**
 * 说明：验证手机页面
 */
public class VerifyMobileActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile);
	}
}
