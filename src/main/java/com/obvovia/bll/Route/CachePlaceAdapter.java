/*
 * Lists RouteStationInfoAct's saved places, one row each. A row shows the name in bold, the
 * address or a fixed fallback text, and the save time. placeList is read on every call, so changes
 * to it appear only after this adapter is notified.
 */
package com.obvovia.bll.Route;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Place;

import java.text.SimpleDateFormat;
import java.util.Date;

class CachePlaceAdapter extends BaseAdapter {
    final RouteStationInfoAct activity;

    CachePlaceAdapter(RouteStationInfoAct routeStationInfoAct) {
        super();
        this.activity = routeStationInfoAct;
    }
    
    public int getCount() {
        return this.activity.placeList.size();
    }
    
    public Object getItem(int position) {
        return null;
    }
    
    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(this.activity, R.layout.route_lvitem_cacheplace, (ViewGroup)null);
        }
        // The Place read here is set as the row's tag at the end; StationResourceItemClickListener
        // reads a Place back from a clicked row's tag.
        Place place = (Place)this.activity.placeList.get(position);
        // getSavedAt is passed to new Date and formatted as yyyy-MM-dd HH:mm:ss in the device's
        // default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(place.getSavedAt()));
        TextView name = (TextView)convertView.findViewById(R.id.tv_name_lvItemCachePlace);
        TextView address = (TextView)convertView.findViewById(R.id.tv_addr_lvItemCachePlace);
        TextView dateText = (TextView)convertView.findViewById(R.id.tv_date_lvItemCachePlace);
        name.getPaint().setFakeBoldText(true);
        name.setText(place.getName());
        // TextUtils.isEmpty treats null and "" alike, so both get the fixed fallback text.
        address.setText(TextUtils.isEmpty((CharSequence)place.getAddress()) ? "\u65e0" : place.getAddress());
        dateText.setText((CharSequence)date);
        convertView.setTag((Object)place);
        return convertView;
    }
}
