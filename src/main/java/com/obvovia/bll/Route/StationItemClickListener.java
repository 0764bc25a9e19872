/*
 * Handles a pick in the change-system station list. It reads the station code from the tag on the
 * row's name TextView, closes the dialog, and adds that station through addSystemTransferStation.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvovia.R;

class StationItemClickListener implements AdapterView.OnItemClickListener {

    final SetStationsAct activity;

    StationItemClickListener(SetStationsAct act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //通过TextView组件的Tag取得所匹配的车站
        TextView text = (TextView) view.findViewById(R.id.tv_changeSystem_station_TravelLinesSetStation);
        // The tag holds the Integer code set by StationListAdapter; toString and parseInt turn it
        // back into an int.
        int stationCode = Integer.parseInt(text.getTag().toString());

        activity.changeSystemDialog.dismiss();
        activity.addSystemTransferStation(stationCode);
    }
}
