/*
 * Opens DiscountInfoAct for the tapped deal, passing the deal's URL as the url extra.
 */
package com.obvovia.bll.discount;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvovia.account.ShopInfo;

class ItemClickListener implements AdapterView.OnItemClickListener {
	ItemClickListener(DiscountView act) {
		owner = act;
	}

	private final DiscountView owner;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to sellers.size() is the row after the last seller, so a tap there
		// opens nothing.
		if (position != owner.sellers.size()) {
			Intent intent = new Intent(owner.context, DiscountInfoAct.class);
			intent.putExtra("url",
					((ShopInfo) owner.sellers.get(position)).getDealUrl());
			owner.context.startActivity(intent);
		}
	}
}
