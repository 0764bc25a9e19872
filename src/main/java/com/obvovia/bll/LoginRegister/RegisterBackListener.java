/*
 * Click listener that closes the registration screen it was built with by calling finish on it.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class RegisterBackListener implements View.OnClickListener
{
	final RegisterAct activity;
	
	RegisterBackListener(final RegisterAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		this.activity.finish();
	}
}
