package com.obvovia.bll.Route;

import android.support.v4.view.ViewPager;

class SamestationPageListener implements ViewPager.OnPageChangeListener {
    final SamestationUserAct activity;

    SamestationPageListener(SamestationUserAct samestationuseract) {
        this.activity = samestationuseract;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    /**
     * Keeps the radios in step with the pager: page 0 checks friends and page 1 nearby. Other
     * pages change nothing.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
        case 0:
            activity.friendsRadio.setChecked(true);
            break;

        case 1:
            activity.nearByRadio.setChecked(true);
            break;
        }
    }
}
