package com.obvovia.bll.discount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;

/**
 * Category grid of the deals page, listing DiscountView.itemNames in their own order, since the
 * tapped position indexes that array.
 */
class SortGridAdapter extends BaseAdapter {
	private final DiscountView owner;
	private Context context;

	SortGridAdapter(DiscountView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public int getCount() {
		return DiscountView.itemNames.length;
	}

	@Override
	public Object getItem(int position) {
		return DiscountView.itemNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.discount_pop_res_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.discount_pop_res_text);
		text.setText(DiscountView.itemNames[position]);
		text.setSelected(DiscountView.itemNames[position].equals(owner.currentItem));
		return convertView;
	}
}
