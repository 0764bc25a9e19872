package com.obvovia.bll.Route;

import com.obvovia.bll.LoginRegister.Introduce$MyPagerAdapter;

/**
 * Pages of the route method view: train and plane queries.
 * The owner's pre-inflated views, served as the introduction pages are.
 */
class RouteMethodPagerAdapter extends Introduce$MyPagerAdapter {
    RouteMethodPagerAdapter(ChoiceRouteMethodView view) {
        super(null, view.views);
    }
}
