/*
 * Reacts to a tab change in SamestationUserAct. The chosen tab's text is highlighted, the other is
 * greyed, and the popup and pager move to the matching page. Then the user list is emptied, both
 * adapters are notified, and the current page is set up again.
 */
package com.obvovia.bll.Route;

import android.widget.RadioGroup;

import com.obvovia.R;

class SamestationTabListener implements RadioGroup.OnCheckedChangeListener {
    final SamestationUserAct activity;

    SamestationTabListener(SamestationUserAct activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.dateView_friends:
            activity.friendsRadio.setTextColor(activity.resources.getColor(R.color.date_tab_word));
            activity.nearByRadio.setTextColor(activity.resources.getColor(R.color.gray));
            activity.popupWindow.scrollToPage(0);
            if (activity.datePager.getCurrentItem() != 0) {
                activity.datePager.setCurrentItem(0);
            }
            break;

        case R.id.dateView_nearBy:
            activity.friendsRadio.setTextColor(activity.resources.getColor(R.color.gray));
            activity.nearByRadio.setTextColor(activity.resources.getColor(R.color.date_tab_word));
            activity.popupWindow.scrollToPage(1);
            if (activity.datePager.getCurrentItem() != 1) {
                activity.datePager.setCurrentItem(1);
            }
            break;

        default:
            break;
        }
        // This runs even for an unknown id. Clearing before notifying means neither adapter draws
        // users from the previous tab.
        activity.users.clear();
        activity.gridAdapter.notifyDataSetChanged();
        activity.listAdapter.notifyDataSetChanged();
        activity.setupCurrentPage();
    }
}
