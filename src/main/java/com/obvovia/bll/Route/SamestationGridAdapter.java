/*
 * Binds each Photo in the given list to a grid cell for SamestationUserAct. A cell shows a gender
 * icon, the portrait or a gender default, and the same-station count. Each bind also sizes the
 * cell from the screen width. It attaches a click listener that opens the user's account and a
 * touch listener that toggles a shadow overlay.
 */
package com.obvovia.bll.Route;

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

public class SamestationGridAdapter extends BaseAdapter {
	final SamestationUserAct activity;
	
	public SamestationGridAdapter(SamestationUserAct activity, Context context,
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
		// Out-of-range positions give null here, and -1 from getItemId, instead of throwing.
		return position >= items.size() ? null : ((Photo) items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position >= items.size() ? -1 : position;

	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		View row = convertView;
		RouteItemHolder itemholder = null;
		// Only a newly inflated cell gets a fresh RouteItemHolder stored as its tag. Recycled
		// cells keep theirs, and in both cases the holder is read back from the tag below.
		if (row == null) {
				row = RelativeLayout.inflate(context,
						R.layout.date_view_gv_item, null);
				itemholder = new RouteItemHolder();
				// 设置控件集到convertView
				itemholder.portraitView = (ImageView) row
						.findViewById(R.id.iv_date_view_gv_item_portrait);		
				itemholder.genderIcon = (ImageView) row
						.findViewById(R.id.sexIcon);
				itemholder.sameStationCountText= (TextView) row
						.findViewById(R.id.tv_date_view_gv_item_tlr_amount); 
				itemholder.topLayout= (RelativeLayout) row
						.findViewById(R.id.fl_top_gv_ItemDateView);
				row.setTag(itemholder);
		}
		itemholder = (RouteItemHolder) row.getTag();
		RelativeLayout dateLayout=(RelativeLayout) row.findViewById(R.id.date_layout);
		final TextView shadowView=(TextView) row.findViewById(R.id.shadow);
		// Cell height is 28/117 of the screen width and is recomputed on every bind. On a
		// 1080-pixel-wide screen, 1080*28/117 gives 258 pixels after integer division.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, (activity.getResources()
						.getDisplayMetrics().widthPixels * 28 / 117));
		dateLayout.setLayoutParams(params);
		Photo user = (Photo) items.get(position);
		String gender=user.getGender();
		// getGender carries the gender code. Any value other than M, in either case, counts as
		// female, and a null value throws.
		if (gender.equalsIgnoreCase("M")) {
			itemholder.genderIcon.setImageResource(R.drawable.ic_date_male);
		} else {
			itemholder.genderIcon.setImageResource(R.drawable.ic_date_female);
		}
		//头像加载
		if(null != user.getPortrait()){
			itemholder.portraitView.setImageBitmap(user.getPortrait());
		}else if (gender.equalsIgnoreCase("M")) {
			itemholder.portraitView.setImageResource(R.drawable.ic_default_male);//绑定默认男头像
		} else {
			itemholder.portraitView
					.setImageResource(R.drawable.ic_default_female);//绑定默认女头像
		}

		
		 //设置界面上一些文本
		itemholder.sameStationCountText.setText("" + user.getSameStationCount());
	
		// Listeners are replaced on every bind. A recycled cell's click then uses its current
		// position, and its touches toggle this cell's shadow view.
		itemholder.portraitView.setOnClickListener(new SamestationGridClickListener(this, position));
			
		itemholder.portraitView.setOnTouchListener(new SamestationGridTouchListener(this, shadowView));
		return row;
	}
	
	/**
	 * Backing list of Photo items, held by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	ArrayList items;

	Context context;
}
