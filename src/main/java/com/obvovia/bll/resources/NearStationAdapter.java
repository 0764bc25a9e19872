/*
 * Adapter over a list of Post objects. getCount follows the stations list, and getView fills a
 * recycled or newly inflated row with the station name, its distance and the line names.
 * setStations only swaps the list reference, so the adapter must be notified afterwards for the
 * list to redraw.
 */
package com.obvovia.bll.resources;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each Post as its station name with the whole-metre distance, followed by its line names.
 */
public class NearStationAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setStations runs; passing null to setStations
	 * would make getCount throw.
	 */
	List stations = new ArrayList();

	public void setStations(List stations) {
		this.stations = stations;
	}

	Context context;

	public NearStationAdapter(Context context) {

		this.context = context;
	}

	public int getCount() {
		return stations.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so callers cannot look up a Post
	 * through the adapter.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused, and a layout is inflated only when none is given.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.resource_lvitem_nearstation, null);
		}
		// Every element must be a Post, or the cast throws ClassCastException.
		Post post = (Post) stations.get(position);
		TextView tv_station_lvItemNearStation = (TextView) convertView.findViewById(R.id.tv_station_lvItemNearStation);
		TextView tv_lnm_lvItemNearStation = (TextView) convertView.findViewById(R.id.tv_lnm_lvItemNearStation);
		StringBuffer sb_st = new StringBuffer();
		// The distance text must contain '.', and is cut there. For example, 123.45 shows as
		// "stationName(123米)".
		tv_station_lvItemNearStation.setText(sb_st.append(post.getStationName()).append("(").append(new StringBuilder(String.valueOf(post.getDistance())).toString().substring(0, new StringBuilder(String.valueOf(post.getDistance())).toString().indexOf("."))).append("米").append(")"));

		if (post.getLineNames() != null) {
			StringBuffer lnm_sb = new StringBuffer();
			// Each line name is followed by four spaces, so lines A and B give the text "A    B
			// ".
			for (int i = 0; i < post.getLineNames().size(); i++) {
				lnm_sb.append(new StringBuilder(String.valueOf(post.getLineNames().get(i).toString())).append("    ").toString());
			}

			tv_lnm_lvItemNearStation.setText(lnm_sb.toString());
		}
		return convertView;
	}

}
