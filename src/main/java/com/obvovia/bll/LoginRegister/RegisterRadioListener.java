/*
 * Forwards each checked change in a radio group to RegisterAct.onGenderChecked, passing both the
 * group and the checked button id.
 */
package com.obvovia.bll.LoginRegister;

import android.widget.RadioGroup;

class RegisterRadioListener implements RadioGroup.OnCheckedChangeListener{
	RegisterAct activity;
	RegisterRadioListener(RegisterAct activity){
		this.activity=activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int radioButtonId) {
		activity.onGenderChecked(group,radioButtonId);
	}

}
