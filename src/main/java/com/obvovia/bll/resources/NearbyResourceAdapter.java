/*
 * List adapter for nearby places: each row shows a place's name in bold, its portrait or a
 * placeholder, its distance followed by the meter string, and its address, and carries the Place
 * as its tag. setResources swaps in a new list with a latitude and longitude and does not notify
 * observers, so the caller has to call notifyDataSetChanged for the rows to redraw.
 */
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
	/**
	 * Holds Place objects; getView casts each entry to Place, so any other element type fails when
	 * its row is bound.
	 */
	private List items;
	Resources resources;

	public NearbyResourceAdapter(Context context) {
		// Starts empty, so getCount returns 0 before setResources is called.
		items = new ArrayList();
		this.context = context;
		resources = context.getResources();
	}

	public void setResources(List list, double lat, double lon) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// at the next redraw.
		items = list;
		latitude = lat;
		longitude = lon;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.resource_lvitem_list, null);
		Place place = (Place) items.get(position);
		ImageView portraitView = (ImageView) convertView.findViewById(R.id.iv_portrait_LvItemResourceListItem);
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_name_lvItemResourceList);
		TextView distanceText = (TextView) convertView.findViewById(R.id.tv_distance_lvItemResourceList);
		TextView addressText = (TextView) convertView.findViewById(R.id.tv_addr_lvItemResourceList);
		// Fake bold is set on every bind, so a recycled row keeps the bold name.
		nameText.getPaint().setFakeBoldText(true);
		nameText.setText(place.getName());
		Bitmap bitmap = place.getPortrait();
		// A place without a portrait bitmap gets the placeholder, so a recycled row never keeps
		// the previous place's picture.
		if (bitmap != null)
			portraitView.setImageBitmap(bitmap);
		else
			portraitView.setImageResource(R.drawable.map_ic_place_image);
		// The distance text is getDistance() followed by the meter string. For example, 350 gives
		// "350" then the meter text.
		StringBuilder distanceBuilder = new StringBuilder(String.valueOf(place.getDistance()));
		distanceText.setText((new StringBuilder(String.valueOf(distanceBuilder.append(resources.getString(R.string.meter)).toString()))).toString());
		addressText.setText(place.getAddress());
		// The tag lets code holding a row view read back the Place it shows.
		convertView.setTag(place);
		return convertView;
	}
}
