/*
 * Selects the 2000 radius: the third check icon is the only one shown, the label reads 2000 plus
 * the unit, and the activity's distance becomes 2000.
 */
package com.obvovia.bll.resources;

import android.view.View;
import android.widget.ImageView;

class Distance2000Listener implements View.OnClickListener {
	private final ImageView icon1;
	final NearResourcesListAct activity;
	private final ImageView icon2;
	private final ImageView icon3;
	private final ImageView icon4;
	private final String unit;

	Distance2000Listener(NearResourcesListAct activity, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, String unit) {
		this.activity = activity;
		this.icon1 = icon1;
		this.icon2 = icon2;
		this.icon3 = icon3;
		this.icon4 = icon4;
		this.unit = unit;
	}

	public void onClick(View v) {
		this.icon1.setVisibility(View.INVISIBLE);
		this.icon2.setVisibility(View.INVISIBLE);
		// The third icon matches 2000 in the order 500, 1000, 2000, 3000 that all four distance
		// listeners share.
		this.icon3.setVisibility(View.VISIBLE);
		this.icon4.setVisibility(View.INVISIBLE);

		activity.distanceView.setText("2000" + this.unit);
		// Only the value is stored, and no reload is triggered.
		activity.distance = 2000;
	}
}
