/*
 * Switches the list to the category tapped in the category grid. position must be a valid index
 * into itemNames, and the chosen name becomes currentItem for the request.
 */
package com.obvovia.bll.discount;

import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;

class TypeItemClickListener implements AdapterView.OnItemClickListener{
	TypeItemClickListener(DiscountView act){
		owner = act;
	}
	private final DiscountView owner;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			owner.itemText.setText(DiscountView.itemNames[position]);
			TextPaint paint = owner.itemText.getPaint();
			owner.currentItem = DiscountView.itemNames[position];
			paint.setFakeBoldText(true);
			// Page 0 makes DataHandler replace the current list; sortMode is kept as it was.
			owner.pageIndex = 0;
			owner.loadingDialog.show();
			owner.loadSellers();
			owner.itemPopup.dismiss();
	}}
