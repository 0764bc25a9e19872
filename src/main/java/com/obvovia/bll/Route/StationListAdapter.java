/*
 * Lists the activity's matchedStations entries in the change-system dialog, one row per entry.
 * Each row shows the station name as its text and carries the station code as the tag that
 * StationItemClickListener reads back.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;

class StationListAdapter extends BaseAdapter {

    final SetStationsAct activity;

    StationListAdapter(SetStationsAct act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        return activity.matchedStations.size();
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
        // Every call inflates a new row; convertView is not reused.
        View contentView = View.inflate(activity.getApplicationContext(), R.layout.route_lvitem_change_system_set_stations, null);
        TextView stationName_listView = (TextView) contentView.findViewById(R.id.tv_changeSystem_station_TravelLinesSetStation);
        // A row's code and name come from the same index of the keySet and values arrays, both
        // rebuilt on each call. A key whose string form is not an integer makes parseInt throw
        // NumberFormatException.
        Object[] code = activity.matchedStations.keySet().toArray();
        Object[] name = activity.matchedStations.values().toArray();
        int mCode = Integer.parseInt(code[position].toString());
        stationName_listView.setText((String) name[position]);
        stationName_listView.setTag(mCode);

        return contentView;
    }
}
