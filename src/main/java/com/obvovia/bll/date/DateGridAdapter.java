/*
 * Binds DateView's shared user list to grid cells, each showing a portrait, a gender icon and a
 * same-station count. Cells are recycled through a ViewHolder kept in the view tag. Each bind
 * installs a fresh click listener that holds the cell position, plus a touch hint listener. The
 * wrapped ArrayList is the same one the list adapter and DateView's API callbacks use, so the grid
 * redraws after DateHandler calls notifyDataSetChanged.
 */
package com.obvovia.bll.date;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Photo;

import java.util.ArrayList;

/** 同路线用户网格视图--Adapter **/
@SuppressWarnings("rawtypes")
public class DateGridAdapter extends BaseAdapter {
	/**
	 * The DateView this grid belongs to; read here for screen resources, and read by
	 * DatePortraitClickListener for userList and gridView.
	 */
	final DateView owner;

	Context context;
	ArrayList items;

	public DateGridAdapter(DateView dv,Context context, ArrayList items) {
		owner = dv;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null instead of throwing; the cast assumes every element is
		// a Photo.
		return position < items.size() ? (Photo) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Valid positions double as ids; a position past the end gives -1.
		return position < items.size() ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only fresh cells are inflated and have their children looked up once; recycled cells
		// reuse the holder stored in the tag.
		if (convertView == null) {
			convertView = RelativeLayout.inflate(context,
					R.layout.date_view_gv_item, null);
			ViewHolder holder = new ViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.iv_date_view_gv_item_portrait);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sexIcon);
			holder.sameSiteAmount = (TextView) convertView
					.findViewById(R.id.tv_date_view_gv_item_tlr_amount);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.fl_top_gv_ItemDateView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// These two views are looked up on every bind because the holder does not keep them.
		RelativeLayout relative = (RelativeLayout) convertView.findViewById(R.id.date_layout);
		TextView textView = (TextView) convertView.findViewById(R.id.shadow);

		// Cell height is 28/117 of the screen width using integer division, e.g. a 1080 px wide
		// screen gives 1080 * 28 / 117 = 258 px.
		relative.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				owner.getResources().getDisplayMetrics().widthPixels * 28 / 117));

		Photo user = (Photo) items.get(position);
		
		// The gender code is read from getGender: "M" picks the male icons, and any other value
		// picks the female ones.
		String sex = user.getGender();
		if (sex.equalsIgnoreCase("M")) {
			holder.sexIcon.setImageResource(R.drawable.ic_date_male);
		} else {
			holder.sexIcon.setImageResource(R.drawable.ic_date_female);
		}
		if (user.getPortrait() != null) {
			holder.portrait.setImageBitmap(user.getPortrait());
		} else {
			if (sex.equalsIgnoreCase("M")) {
				holder.portrait.setImageResource(R.drawable.ic_default_male);
			} else {
				holder.portrait.setImageResource(R.drawable.ic_default_female);
			}
		}
		// Concatenation turns the count into text, so setText never receives a bare int, which it
		// would read as a resource id.
		holder.sameSiteAmount.setText(""
				+ user.getSameStationCount());
		// Listeners are replaced on every bind, so a recycled cell's portrait opens the user now
		// at this position and hints through this cell's shadow text.
		holder.portrait.setOnClickListener(new DatePortraitClickListener(this,position));
		holder.portrait.setOnTouchListener(new TouchHintListener(this,textView)); 
		return convertView;
	}
}
