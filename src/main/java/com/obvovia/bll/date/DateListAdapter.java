/*
 * Adapter for the nearby-members list: each item is a Photo, rendered into a recycled row whose
 * child views are cached in a ViewHolder tag. Each row shows the nickname, a gender-based icon,
 * background and fallback portrait, the shared-station count, the description and the time since
 * last login. It also shows the distance from the member's location to
 * FirstPageAct.currentInstance's default coordinates, so that instance must be set before rows are
 * drawn.
 */
package com.obvovia.bll.date;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Photo;
import com.obvovia.util.DateUtils;
import com.obvovia.util.GeoUtils;

import java.util.ArrayList;

import org.xjson.JSONArray;
import org.xjson.JSONException;

public class DateListAdapter extends BaseAdapter {
	final DateView owner;
	Context context;
	/**
	 * Raw list; getView casts every element to Photo, so only Photo objects may be added.
	 */
	ArrayList items;

	public DateListAdapter(DateView owner, Context context, ArrayList nearbyMembers) {
		this.owner = owner;
		this.context = context;
		this.items = nearbyMembers;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.owner.inflater.inflate(R.layout.date_view_lv_item, null);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.iv_date_view_lv_item_portrait);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_date_view_lv_item_nickname);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.iv_date_view_lv_item_sex_icon);	
			holder.sameSiteAmount = (TextView) convertView
					.findViewById(R.id.tv_date_view_lv_item_sameSite_amount);
			holder.intro = (TextView) convertView
					.findViewById(R.id.tv_date_view_lv_item_intro);
			holder.loginTime=(TextView) convertView
					.findViewById(R.id.login_time);
			holder.distance=(TextView) convertView
					.findViewById(R.id.distance);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//最外层的LinearLayout，按性别设置背景
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.date_layout1);
		Photo photo = (Photo) items.get(position);
		holder.nickname.setText(photo.getNickname());
		// Any gender other than "M" (case-insensitive) gets the female icon, background and
		// default portrait.
		if (photo.getGender().equalsIgnoreCase("M")) {
			holder.sexIcon
					.setImageResource(R.drawable.ic_male_indicator);
			
			layout.setBackgroundResource(R.drawable.selector_color_black_textcolora);

		} else {
			holder.sexIcon
					.setImageResource(R.drawable.ic_female_indicator);
			layout.setBackgroundResource(R.drawable.selector_color_black_textcolorb);
		}
		if (photo.getPortrait() != null) {
			holder.portrait.setImageBitmap(photo.getPortrait());
		} else {
			if (photo.getGender().equalsIgnoreCase("M")) {
				holder.portrait.setImageResource(R.drawable.ic_default_male);
			} else {
				holder.portrait.setImageResource(R.drawable.ic_default_female);
			}
		}
		//姓名后主显示的内容//
		holder.sameSiteAmount.setText(photo.getSameStationCount() + "站同路");
		holder.intro.setText(photo.getDescription());
		String loginTime=DateUtils.formatTimeAgo(photo.getLastLoginAt());
		holder.loginTime.setText(loginTime);
		
		// The location array holds longitude at index 0 and latitude at index 1.
		JSONArray jarray=photo.getLocation();
		if(jarray!=null){
			
			Double longitude=0.0;
			Double latitude=0.0;
			// If parsing fails, the coordinates stay 0.0 and the distance is still computed from
			// that point.
			try {
				longitude=Double.valueOf(jarray.get(0).toString());
				latitude=Double.valueOf(jarray.get(1).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int distance = (int)GeoUtils.distanceMeters(longitude, latitude, FirstPageAct.currentInstance.defaultLongitude, FirstPageAct.currentInstance.defaultLatitude);
			// Distances over 1000 m are shown in whole kilometres, truncated by integer division:
			// 2500 m gives "2公里". Exactly 1000 m stays "1000米".
			if(distance>1000){
				distance=distance/1000;
				holder.distance.setText(distance+"公里");
			}else{
				holder.distance.setText(distance+"米");
			}
		}else{
			holder.distance.setText("未知");
			
		}
		
		System.out.println();

		return convertView;
	}
}
