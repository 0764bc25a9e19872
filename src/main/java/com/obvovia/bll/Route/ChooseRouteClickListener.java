/*
 * On click, picks which delete dialog OneRouteSettingAct shows for its routeId. It scans
 * SearchHistory's recent Albums, and if one has default flag 1 and the same route id, it shows
 * cantDeleteDialog. Otherwise it shows deleteDialog, so the default route is never offered for
 * deletion here.
 */
package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

class ChooseRouteClickListener implements View.OnClickListener {
    final OneRouteSettingAct activity;

    ChooseRouteClickListener(final OneRouteSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean isDefault = false;
        for (Album album : SearchHistory.getInstance().getRecentItems()) {
            if (album.getDefaultFlag() == 1
                    && activity.routeId.equals(album.getRouteId()
                    .getId())) {
                isDefault = true;
                break;
            }
        }
        if (isDefault) {
            activity.cantDeleteDialog.show();
        } else {
            activity.deleteDialog.show();
        }
    }
}
