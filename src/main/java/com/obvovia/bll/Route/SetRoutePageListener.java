/*
 * Keeps the transport-type radio buttons in step with the pager. Page 1 selects train, page 2
 * selects flight, and any other page selects bus.
 */
package com.obvovia.bll.Route;

import android.support.v4.view.ViewPager;

class SetRoutePageListener implements ViewPager.OnPageChangeListener {
    final SetRouteAct activity;

    SetRoutePageListener(SetRouteAct activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The matching animation is stopped and then started, so it restarts each time its page is
     * selected.
     */
    public void onPageSelected(int position) {
        switch (position) {
        case 1:
            activity.trainRadio.setChecked(true);
            activity.trainAnimation.stop();
            activity.trainAnimation.start();
            break;

        case 2:
            activity.flightRadio.setChecked(true);
            activity.planeAnimation.stop();
            activity.planeAnimation.start();
            break;

        default:
            activity.busRadio.setChecked(true);
            activity.busAnimation.stop();
            activity.busAnimation.start();
            break;
        }
    }
}
