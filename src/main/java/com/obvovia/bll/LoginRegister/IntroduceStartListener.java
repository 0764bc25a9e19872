/*
 * Click handler on the Introduce screen that records the first-install flag and then moves the
 * user on to LoginAct.
 */
package com.obvovia.bll.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class IntroduceStartListener implements View.OnClickListener {
	final Introduce activity;
	IntroduceStartListener(Introduce activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 来到登录页面
		SharedPreferences sp = activity.getSharedPreferences("FirstInstall", Context.MODE_PRIVATE);
		// Stores "yes" under "flag" in the private "FirstInstall" preferences; commit writes it
		// synchronously, before the screen changes.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("flag", "yes");
		editor.commit();
		activity.finish();
		Intent i = new Intent(activity, LoginAct.class);
		activity.startActivity(i);
		activity.finish();
	}

}
