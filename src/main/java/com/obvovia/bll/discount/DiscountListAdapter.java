package com.obvovia.bll.discount;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.ShopInfo;

import java.util.ArrayList;

/**
 * One row per seller: image, seller name, deal title, price and original value, sales count,
 * range and distance in meters.
 */
class DiscountListAdapter extends BaseAdapter {
	private final DiscountView owner;
	private Context context;
	private ArrayList sellers;

	DiscountListAdapter(DiscountView owner, Context context, ArrayList sellers) {
		this.owner = owner;
		this.context = context;
		this.sellers = sellers;
	}

	@Override
	public int getCount() {
		return sellers.size();
	}

	@Override
	public Object getItem(int position) {
		return sellers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.discount_list_item, null);
		}
		ShopInfo si = (ShopInfo) sellers.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.discount_list_item_image);
		if (si.getImage() != null)
			image.setImageBitmap(si.getImage());
		else
			image.setImageResource(R.drawable.ic_nopic);
		((TextView) convertView.findViewById(R.id.discount_list_item_name)).setText(si.getShopName());
		((TextView) convertView.findViewById(R.id.discount_list_item_desc)).setText(si.getDealTitle());
		((TextView) convertView.findViewById(R.id.discount_list_item_price)).setText(si.getPrice());
		TextView value = (TextView) convertView.findViewById(R.id.discount_list_item_value);
		value.setText(si.getPriceRange());
		value.setPaintFlags(value.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) convertView.findViewById(R.id.discount_list_item_sales)).setText("已售" + si.getSalesCount());
		((TextView) convertView.findViewById(R.id.discount_list_item_address)).setText(si.getDealRange());
		((TextView) convertView.findViewById(R.id.discount_list_item_distance)).setText(si.getDistanceMeters() + "米");
		return convertView;
	}
}
