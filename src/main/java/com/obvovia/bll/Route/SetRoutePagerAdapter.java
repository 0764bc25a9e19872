package com.obvovia.bll.Route;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages of the route wizard's first screen: bus, train and plane. Each view is its own page key.
 */
class SetRoutePagerAdapter extends PagerAdapter {
    final SetRouteAct activity;

    SetRoutePagerAdapter(SetRouteAct activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View page = (View) activity.pageViews.get(position);
        ((ViewPager) container).addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) activity.pageViews.get(position));
    }
}
