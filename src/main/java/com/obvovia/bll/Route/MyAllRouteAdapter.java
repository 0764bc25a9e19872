/*
 * Shows the routes in SearchHistory's recent items as a read-only list. Each row shows the title,
 * a bold memo hidden when empty, a default label and a summary of station count, transfer count
 * and distance. The count and the rows are read from SearchHistory on every call, so the list
 * follows that data once notifyDataSetChanged runs.
 */
package com.obvovia.bll.Route;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

public class MyAllRouteAdapter extends BaseAdapter {
	
	Context context;

	public MyAllRouteAdapter(Context context) {
		super();
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return SearchHistory.getInstance().getRecentItems().size();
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
		// Recycled rows are reused; title, memo, label visibility, summary and tag are all set
		// below, so none of them keeps a previous row's value.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.route_lvitem_myself_all_route, null);
		}
		Album route = SearchHistory.getInstance().getRecentItems().get(position);
		TextView routeDefault = (TextView)convertView.findViewById(R.id.tv_default_lvItemALlMyRoute);
		TextView routeTitle = (TextView)convertView.findViewById(R.id.tv_routeName_lvItemAllMyRoute);
		TextView routeMemo = (TextView)convertView.findViewById(R.id.tv_mark_lvItemALlMyRoute);
		routeMemo.getPaint().setFakeBoldText(true);
		TextView routeTongji= (TextView)convertView.findViewById(R.id.tv_tongji_lvItemAllMyRoute);
		routeTitle.setText(route.getTitle());
		routeMemo.setText(route.getMemo());
		if(TextUtils.isEmpty(route.getMemo())){
			routeMemo.setVisibility(View.GONE);
		}else{
			routeMemo.setVisibility(View.VISIBLE);
		}
		StringBuffer description = new StringBuffer();
		// getDefaultFlag() == 1 marks the default route. INVISIBLE keeps the label's space so rows stay
		// aligned; the memo uses GONE and collapses.
		if(route.getDefaultFlag()==1){
			routeDefault.setVisibility(View.VISIBLE);
		}else{
			routeDefault.setVisibility(View.INVISIBLE);
		}
		// Builds the summary text; for example, 12 stations, 2 transfers and distance 8.5 give
		// 总计共12站,2个换乘点,共8.5公里.
		description.append("总计共").
		append(route.getStationCount()+"").
		append("站,").
		append(route.getTransferCount()+"").
		append("个换乘点,共").
		append(route.getDistance()+"").
		append("公里");
		routeTongji.setText(description);
		// LineItemClickListener reads this tag back with toString as the route id.
		convertView.setTag(route.getRouteId().getId());
		return convertView;
	}

}
