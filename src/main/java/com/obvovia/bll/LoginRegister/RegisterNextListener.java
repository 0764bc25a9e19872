/*
 * Click listener that runs the given RegisterAct's submitRegistration, which checks the form and
 * moves on to SetHeadAct.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class RegisterNextListener implements View.OnClickListener
{
    final RegisterAct activity;

    RegisterNextListener(RegisterAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.submitRegistration();
    }
}
