/*
 * Binds each Photo in the given list to a list row for SamestationUserAct. A row shows the
 * nickname, gender icon and background, the portrait or a gender default, the same-station count,
 * the description, the time since last login and a distance. The distance runs from the user's
 * stored location to the default coordinates of the current FirstPageAct instance. It is shown in
 * whole kilometres above 1000 metres and in metres otherwise.
 */
package com.obvovia.bll.Route;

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

public class SamestationListAdapter extends BaseAdapter {
	final SamestationUserAct activity;
	public SamestationListAdapter(SamestationUserAct activity, Context context,
			ArrayList items) {
		super();
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// The position goes straight to the list, so an out-of-range position makes the ArrayList
		// throw IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteItemHolder itemholder = null;
		// A new row is inflated with the activity's inflater and its views are cached in a
		// RouteItemHolder tag. A recycled row reuses its cached holder.
		if (convertView == null) {

			// 通过控件相对应的对象的ID来查找控件
				itemholder = new RouteItemHolder();
				convertView = activity.inflater.inflate(
						R.layout.date_view_lv_item, null);
				// 设置控件集到convertView
				itemholder.portraitView = (ImageView) convertView
						.findViewById(R.id.iv_date_view_lv_item_portrait);				
				itemholder.nicknameText=(TextView) convertView
						.findViewById(R.id.tv_date_view_lv_item_nickname);
				itemholder.genderIcon=(ImageView) convertView.findViewById(R.id.iv_date_view_lv_item_sex_icon);
				itemholder.sameStationCountText=(TextView) convertView.findViewById(R.id.tv_date_view_lv_item_sameSite_amount);
				itemholder.introText=(TextView) convertView.findViewById(R.id.tv_date_view_lv_item_intro);
				itemholder.loginTimeText=(TextView) convertView.findViewById(R.id.login_time);
				itemholder.distanceText=(TextView) convertView.findViewById(R.id.distance);
				convertView.setTag(itemholder);
		} else {
			itemholder = (RouteItemHolder) convertView.getTag();
		}
		// This layout is looked up on every bind, and its background below follows the user's
		// gender.
		LinearLayout dateLayout=(LinearLayout) convertView.findViewById(R.id.date_layout1);
		
		Photo user = (Photo) items.get(position);
		itemholder.nicknameText.setText(user.getNickname());
		// getGender carries the gender code. M selects the male indicator and background, any
		// other value selects female, and null throws.
		if (user.getGender().equalsIgnoreCase("M")) {
			itemholder.genderIcon.setImageResource(R.drawable.ic_male_indicator);
			dateLayout.setBackgroundResource(R.drawable.selector_color_black_textcolora);
		} else {
			itemholder.genderIcon.setImageResource(R.drawable.ic_female_indicator);
			dateLayout.setBackgroundResource(R.drawable.selector_color_black_textcolorb);
		}
		//头像加载
		if(null != user.getPortrait()){
			itemholder.portraitView.setImageBitmap(user.getPortrait());
		}else if (user.getGender().equalsIgnoreCase("M")) {
			itemholder.portraitView.setImageResource(R.drawable.ic_default_male);//绑定默认男头像
		} else {
			itemholder.portraitView
					.setImageResource(R.drawable.ic_default_female);//绑定默认女头像
		}

		
		 //设置界面上一些文本
		itemholder.sameStationCountText.setText(user.getSameStationCount()+"站同路");
		itemholder.introText.setText(user.getDescription());
	      
        String time=DateUtils.formatTimeAgo(user.getLastLoginAt());               
		itemholder.loginTimeText.setText(time);
		// getLocation holds the position as [lon, lat]. A null array
		// shows the distance as unknown.
		JSONArray gps = user.getLocation();
		// Both coordinates start at 0.0 and feed the distance only after both entries have been
		// read.
		Double Lat = 0.0d;
		Double Lon = 0.0d;
		if (gps != null) {
			// If reading an entry throws JSONException, the distance shows as unknown.
			try {
				// Entries are read through toString before parsing, so a number and a numeric
				// string both give the same double.
				Lon = Double.valueOf(gps.get(0).toString());
				Lat = Double.valueOf(gps.get(1).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				itemholder.distanceText.setText("未知");
				// Returning early skips the distance calculation. All other fields of the row are
				// already bound by this point.
				return convertView;
			}
			 // The distance in metres is truncated to an int before it is formatted.
			 int distance = (int)GeoUtils.distanceMeters(Lon, Lat,
					 FirstPageAct.currentInstance.defaultLongitude,
					 FirstPageAct.currentInstance.defaultLatitude);
	        // Above 1000 metres the value is shown in whole kilometres by integer division. For
	        // example, 2750 metres shows as 2公里, while exactly 1000 stays as 1000米.
	        if(distance>1000){
	        	 int Length=distance/1000;
	             itemholder.distanceText.setText(Length+"公里");
	        }else{
	        	 itemholder.distanceText.setText(distance+"米");
	        }
	        
		}else{
        	itemholder.distanceText.setText("未知");
        }
	       

		return convertView;
	}
	/**
	 * Backing list of Photo items, held by reference from the caller.
	 */
	ArrayList items;
	Context context;
}
