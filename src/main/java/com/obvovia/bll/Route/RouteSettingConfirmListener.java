/*
 * Click handler for the remark dialog. It passes the EditText to saveMemo on OneRouteSettingAct
 * and then dismisses remarkDialog, so the memo is saved before the dialog closes.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.widget.EditText;

class RouteSettingConfirmListener implements View.OnClickListener {
    final OneRouteSettingAct activity;
    private final EditText input;
    RouteSettingConfirmListener(OneRouteSettingAct oneRouteSettingAct, EditText editText)
    {
        this.activity = oneRouteSettingAct;
        this.input = editText;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.saveMemo(this.input);
        this.activity.remarkDialog.dismiss();
    }
}
