/*
 * List adapter over the route history array, which is read once when the adapter is created.
 */
package com.obvovia.bll.Route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.RouteHistoryStore;
import com.obvovia.app.Obvovia;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xjson.JSONArray;
import org.xjson.JSONObject;

public class HasSetRouteAdapter extends BaseAdapter{
	JSONArray history = RouteHistoryStore.getInstance().getHistory();
	/**
	 * Zero keeps the layout's own text color; any other value recolors both text views.
	 */
	int textColor;
	

	@Override
	public int getCount() {
		return history.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = Obvovia.getInstance().getAppContext();
		// A fresh row is inflated for every position; convertView is not reused.
		convertView = View.inflate(context,
				R.layout.route_lvitem_hasseted, null);
		
		TextView time = (TextView) convertView
				.findViewById(R.id.tv_Time_HasSetedLvItem_TravelLinesSetStations);		
		TextView info = (TextView) convertView.findViewById(R.id.tv_Info_HasSetedLvItem_TravelLinesStations);
				
		if(textColor != 0){
			time.setTextColor(textColor);
			info.setTextColor(textColor);
		}
		
		try {	
			JSONObject jo = history.getJSONObject(position);
			String t = jo.getString("time");
			String lnm = jo.getString("lnm");
			
			//去除括号及其内容。
			if(lnm.contains("(")){
				// Cuts the name at the first "(", so "12 (North)" becomes "12 ".
				int index = lnm.indexOf("(");
				lnm = lnm.substring(0,index);			
			}
			
			String snm = jo.getString("snm");
			String type = jo.getString("type");
			try{
			SimpleDateFormat sdff = new SimpleDateFormat("yyMMdd HHmmss");
			
			// The stored time is parsed as yyMMdd HHmmss and shown as HH:mm; for example, a time
			// part of 083015 shows as 08:30. If parsing fails, both text views keep their layout
			// text.
			Date d = sdff.parse(t);
			sdff = new SimpleDateFormat("HH:mm");
			t = sdff.format(d);
			
			time.setText(t);
			StringBuffer sb = new StringBuffer();
			sb.append(snm+"被设置为");
			// Origin and end entries append the trimmed line name in parentheses; any other type
			// shows only the transfer wording.
			if(type.equals("origin")){
				sb.append("起点站。("+lnm+")");
			}else if(type.equals("end")){
				sb.append("终点站。("+lnm+")");					
			}else{
				sb.append("换乘");
			}
			info.setText(sb);
			
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
