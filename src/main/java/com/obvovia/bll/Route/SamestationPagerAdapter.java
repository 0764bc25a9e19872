package com.obvovia.bll.Route;

import com.obvovia.bll.LoginRegister.Introduce$MyPagerAdapter;

/**
 * Pages of the same-station screen: same station or route, and nearby users.
 * The owner's pre-inflated views, served as the introduction pages are.
 */
class SamestationPagerAdapter extends Introduce$MyPagerAdapter {
    SamestationPagerAdapter(SamestationUserAct activity) {
        super(null, activity.pageViews);
    }
}
