/*
 * Handles taps on the route title area. When MyRoutesView has a current route, this shows the
 * route choice popup anchored at the tapped view with choiceList. Without one, it starts
 * SetRouteAct instead.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

class RouteSwitchClickListener implements View.OnClickListener {
    final MyRoutesView routesView;

    RouteSwitchClickListener(MyRoutesView myRoutesView) {
        this.routesView = myRoutesView;
    }
    
    @Override
    public void onClick(View v) {
        System.out.println();
        if (this.routesView.currentRoute != null) {
            this.routesView.popupWindow.showAt(v, false, this.routesView.choiceList);
        } else {
            this.routesView.context.startActivity(new Intent(this.routesView.context, SetRouteAct.class));
        }

    }
}
