/*
 * Runnable that shows the wait dialog held by the Obvovia singleton, but only when that dialog is
 * not already on screen.
 */
package com.obvovia.app;

class ShowDialogIfHiddenTask implements Runnable
{
	final SinaWeiboManager owner;
	
	ShowDialogIfHiddenTask(SinaWeiboManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() 
	{
		if(!Obvovia.getInstance().waitDialog.isShowing())
		{
	    	Obvovia.getInstance().waitDialog.show();
		}
	}
}
