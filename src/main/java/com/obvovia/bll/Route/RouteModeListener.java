/*
 * Shows the route list and myLinesLayout when topMyRadio is checked and hides both when
 * topFriendRadio is checked.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.RadioGroup;

class RouteModeListener implements RadioGroup.OnCheckedChangeListener {
    final ManageLinesAct act;

    RouteModeListener(ManageLinesAct act) {
        this.act = act;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, such as -1 when the group is cleared, leaves both views as they
        // were.
        if (checkedId == act.topMyRadio.getId()) {
            act.routeList.setVisibility(View.VISIBLE);
            act.myLinesLayout.setVisibility(View.VISIBLE);
        } else if (checkedId == act.topFriendRadio.getId()) { // 好友路线按钮
            act.routeList.setVisibility(View.GONE);
            act.myLinesLayout.setVisibility(View.GONE);
        }
    }
}
