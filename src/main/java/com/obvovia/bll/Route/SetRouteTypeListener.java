/*
 * Moves the route pager to the page of the checked transport type: bus to page 0, train to page 1
 * and flight to page 2. Any other id does nothing.
 */
package com.obvovia.bll.Route;

import android.widget.RadioGroup;

import com.obvovia.R;

class SetRouteTypeListener implements RadioGroup.OnCheckedChangeListener {
    final SetRouteAct activity;

    SetRouteTypeListener(SetRouteAct activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.train:
            // Each move happens only when the pager is on a different page, so checking the button
            // for the page already showing makes no setCurrentItem call.
            if (activity.routePager.getCurrentItem() != 1) {
                activity.routePager.setCurrentItem(1);
            }
            break;

        case R.id.flight:
            if (activity.routePager.getCurrentItem() != 2) {
                activity.routePager.setCurrentItem(2);
            }
            break;

        case R.id.bus:
            if (activity.routePager.getCurrentItem() != 0) {
                activity.routePager.setCurrentItem(0);
            }
            break;
        }
    }
}
