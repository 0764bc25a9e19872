package com.obvovia.bll.Route;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages of the route method view: train and plane queries. Each view is its own page key.
 */
class RouteMethodPagerAdapter extends PagerAdapter {
    final ChoiceRouteMethodView view;

    RouteMethodPagerAdapter(ChoiceRouteMethodView view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return view.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View page = (View) view.views.get(position);
        ((ViewPager) container).addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) view.views.get(position));
    }
}
