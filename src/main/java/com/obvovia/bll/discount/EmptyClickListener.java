/*
 * Click listener for the deal WebView that ignores clicks without doing anything.
 */
package com.obvovia.bll.discount;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{
	EmptyClickListener(DiscountInfoAct act){
		owner = act;
	}
	private final DiscountInfoAct owner;
	@Override
	public void onClick(View v) {
		
	}

}
