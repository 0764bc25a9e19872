/*
 * Closes the deal page activity when the title bar's back button is tapped.
 */
package com.obvovia.bll.discount;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	BackClickListener(DiscountInfoAct act){
		owner = act;
	}
	private final DiscountInfoAct owner;
	@Override
	public void onClick(View v) {
		owner.finish();
	}

}
