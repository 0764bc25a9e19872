/*
 * Back button handler for MyRoutesView that calls initTabs on FirstPageAct's static slidingLayout.
 * The cast requires the view's context to be a FirstPageAct, else a ClassCastException is thrown.
 */
package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class MyRoutesBackClickListener implements View.OnClickListener  {
    final MyRoutesView routesView;

    MyRoutesBackClickListener(MyRoutesView myRoutesView) {
        this.routesView = myRoutesView;
    }
    
    @Override
    public void onClick(View v) {
        FirstPageAct parentContext = (FirstPageAct)this.routesView.context;
        FirstPageAct.slidingLayout.initTabs();
    }
}
