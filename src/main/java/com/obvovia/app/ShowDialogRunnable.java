/*
 * Runnable that shows the wait dialog held by the Obvovia singleton, without first checking
 * whether it is already visible.
 */
package com.obvovia.app;

class ShowDialogRunnable implements Runnable
{
	final SinaWeiboManager owner;
	
	ShowDialogRunnable(SinaWeiboManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		Obvovia.getInstance().waitDialog.show();
	}
};
