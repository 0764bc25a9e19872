/*
 * Reads the tapped row's tag as a String route id and passes it to openRouteSetting; position and
 * id are not used.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.AdapterView;

class LineItemClickListener implements AdapterView.OnItemClickListener {
    final MyAllLinesAct activity;

    LineItemClickListener(final MyAllLinesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A row without a tag would throw a NullPointerException here.
        String routeId = view.getTag().toString();
        activity.openRouteSetting(routeId);
    }
}
