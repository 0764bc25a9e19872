/*
 * Reacts when a gallery station's radio button is checked or unchecked. For an ordinary station,
 * checking bolds and enlarges the name and unchecking restores it. On check it also records
 * checkedIndex, shows the action panel, fills in the checked station's name, and points the
 * origin, transfer and destination buttons at this position.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvovia.R;

class StationCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final GalleryStationAdapter adapter;
    private final int position;
    private final TextView nameView;
    StationCheckedListener(GalleryStationAdapter adapter, int position, TextView nameView) {
        this.adapter = adapter;
        this.position = position;
        this.nameView = nameView;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        float density = adapter.activity.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = btn.getLayoutParams();
        if (isChecked) {
            //选中普通车站时加粗并放大车站名
            adapter.checkedIndex = position;
            // Target, end and transfer stations keep their own styling, so only other stations
            // change size, e.g. textSize 14 grows to 17.
            if (position != adapter.targetIndex && position != adapter.endIndex && position != adapter.transferIndex) {
                nameView.getPaint().setFakeBoldText(true);
                nameView.setTextSize(adapter.activity.textSize + 3.0f);
                nameView.invalidate();
            }
        } else {
            if (position != adapter.targetIndex && position != adapter.endIndex && position != adapter.transferIndex) {
                nameView.setTextSize(adapter.activity.textSize);
                nameView.getPaint().setFakeBoldText(false);
                nameView.invalidate();
            }

        }
        // Re-applying the unchanged params requests a new layout of the button.
        btn.setLayoutParams(lp);

        if (isChecked) {
            adapter.activity.oecLayout.setVisibility(View.VISIBLE);
            // An empty routeList shows originLayout and hides endChangeLayout; once routeList has
            // any entry, the two swap.
            if (adapter.activity.routeList.length() == 0) {
                adapter.activity.originLayout.setVisibility(View.VISIBLE);
                adapter.activity.endChangeLayout.setVisibility(View.GONE);
            } else {
                adapter.activity.originLayout.setVisibility(View.GONE);
                adapter.activity.endChangeLayout.setVisibility(View.VISIBLE);
            }

            TextView checkedName = (TextView) adapter.activity.findViewById(R.id.tv_CheckedStation_TravelLiensSetStation);
            String checkedStationName = nameView.getText().toString();
            // Clearing before append makes each check replace the previous name instead of adding
            // to it.
            checkedName.setText("");
            checkedName.append("将   " + checkedStationName);
            // All items share these three buttons, so they act on the most recently checked
            // position; an uncheck leaves them bound as they were.
            adapter.activity.originButton.setOnClickListener(new StationLeftClickListener(this, position));
            adapter.activity.transferButton.setOnClickListener(new StationCenterClickListener(this, position));
            adapter.activity.destinationButton.setOnClickListener(new StationRightClickListener(this, position));
        }
    }
}
