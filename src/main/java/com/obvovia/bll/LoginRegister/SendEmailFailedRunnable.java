/*
 * Runnable posted after a failed password-reset reply; it shows the send-failed alert with code
 * 10, the only code for which showAlert displays its dialog.
 */
package com.obvovia.bll.LoginRegister;

class SendEmailFailedRunnable implements Runnable
{
    final ObvoviaLoginAct activity;

    SendEmailFailedRunnable(final ObvoviaLoginAct loginAct)
    {
        this.activity = loginAct;
    }

    @Override
    public void run()
    {
    	this.activity.showAlert(10, "发送邮箱失败");
    }
}
