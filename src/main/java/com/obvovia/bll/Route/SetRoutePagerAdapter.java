package com.obvovia.bll.Route;

import com.obvovia.bll.LoginRegister.Introduce$MyPagerAdapter;

/**
 * Pages of the route wizard's first screen: bus, train and plane.
 * The owner's pre-inflated views, served as the introduction pages are.
 */
class SetRoutePagerAdapter extends Introduce$MyPagerAdapter {
    SetRoutePagerAdapter(SetRouteAct activity) {
        super(null, activity.pageViews);
    }
}
