/*
 * Keeps the two tab radio buttons in step with the pager. Page 0 checks the friends button, page 1
 * checks the nearby button, and any other page changes nothing.
 */
package com.obvovia.bll.Route;

import android.support.v4.view.ViewPager;

class SamestationPageListener implements ViewPager.OnPageChangeListener {
    final SamestationUserAct activity;

    SamestationPageListener(SamestationUserAct activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            activity.friendsRadio.setChecked(true);
            break;

        case 1:
            activity.nearByRadio.setChecked(true);
            break;
        }
    }
}
