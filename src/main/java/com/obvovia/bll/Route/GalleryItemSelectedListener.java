/*
 * Keeps the gallery's selection and its radio buttons in step. The selected position becomes the
 * adapter's checkedIndex. For a cached item that is not the target, that item's radio is checked
 * and every other cached one is unchecked. This fires StationCheckedListener for each button whose
 * state changes.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.obvovia.R;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final SetStationsAct activity;

    GalleryItemSelectedListener(SetStationsAct act) {
        this.activity = act;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        activity.stationAdapter.checkedIndex = position;

        // If the selected position equals targetIndex, or its view was never built, the radios
        // keep their state and only checkedIndex changes.
        if (activity.stationAdapter.viewCache.containsKey(position)
                && position != activity.stationAdapter.targetIndex) {
            for (int i = 0; i < activity.stationAdapter.viewCache.size(); i++) {
                View v = (View) activity.stationAdapter.viewCache.get(i);
                if (v == null) {
                    // A gap in the cache is filled by getView, which inflates and caches that
                    // position.
                    v = activity.stationAdapter.getView(i, null, null);
                }

                RadioButton stationRadio = (RadioButton) v.findViewById(R.id.rb_TravellinesSetStations);

                if (i == position) {
                    activity.stationAdapter.checkedIndex = position;
                    stationRadio.setChecked(true);
                } else {
                    stationRadio.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
