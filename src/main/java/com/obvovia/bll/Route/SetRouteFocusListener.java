/*
 * Keeps the two ways of entering a trip apart on the train and plane forms. Focusing a start or
 * end field clears that form's number field, and focusing the number field clears start and end.
 */
package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.R;

class SetRouteFocusListener implements View.OnFocusChangeListener {
    final SetRouteAct activity;

    SetRouteFocusListener(SetRouteAct activity) {
        this.activity = activity;
    }

    /**
     * This runs both when focus is gained and when it is lost, because hasFocus is not checked.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
        case R.id.edt_train_setTralveStart: 
        case R.id.edt_train_setTralveEnd:
            activity.trainNumberEdit.setText("");
            break;

        case R.id.edt_train_setTralveLines: 
            activity.trainStartEdit.setText("");
            activity.trainEndEdit.setText("");
            break;

        case R.id.edt_plane_setTralveStart:
        case R.id.edt_plane_setTralveEnd:
            activity.planeNumberEdit.setText("");
            break;

        case R.id.edt_plane_setTralveLines: 
            activity.planeStartEdit.setText("");
            activity.planeEndEdit.setText("");
            break;
        }
    }
}
