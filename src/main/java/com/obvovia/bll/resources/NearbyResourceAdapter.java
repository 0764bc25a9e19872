package com.obvovia.bll.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Place;

import java.util.ArrayList;
import java.util.List;

public class NearbyResourceAdapter extends BaseAdapter {
	Context context;
	private double latitude;
	private double longitude;
	private List items;
	Resources resources;

	public NearbyResourceAdapter(Context context) {
		items = new ArrayList();
		this.context = context;
		resources = context.getResources();
	}

	public void setResources(List list, double d, double d1) {
		// The list is kept by reference, and the call does not notify the list view.
		items = list;
		latitude = d;
		longitude = d1;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = View.inflate(context, R.layout.resource_lvitem_list, null);
		Place place = (Place) items.get(position);
		ImageView imageview = (ImageView) view.findViewById(R.id.iv_portrait_LvItemResourceListItem);
		TextView textview = (TextView) view.findViewById(R.id.tv_name_lvItemResourceList);
		TextView textview1 = (TextView) view.findViewById(R.id.tv_distance_lvItemResourceList);
		TextView textview2 = (TextView) view.findViewById(R.id.tv_addr_lvItemResourceList);
		// Fake bold is set on every bind, which has no further effect on reused rows.
		textview.getPaint().setFakeBoldText(true);
		textview.setText(place.getName());
		Bitmap bitmap = place.getPortrait();
		// Places with no bitmap get the placeholder, so a recycled row never keeps an older image.
		if (bitmap != null)
			imageview.setImageBitmap(bitmap);
		else
			imageview.setImageResource(R.drawable.map_ic_place_image);
		// The distance text is getDistance() followed by the meter string. For example, 350 gives
		// "350" then the meter text.
		StringBuilder stringbuilder = new StringBuilder(String.valueOf(place.getDistance()));
		textview1.setText((new StringBuilder(String.valueOf(stringbuilder.append(resources.getString(R.string.meter)).toString()))).toString());
		textview2.setText(place.getAddress());
		// Each row carries its Place as the view tag.
		view.setTag(place);
		return view;
	}
}
