/*
 * Runnable that calls show() on the Obvovia singleton's wait dialog whenever it runs, with no
 * visibility check.
 */
package com.obvovia.app;

class ShowDialogTask2 implements Runnable
{
	final SinaWeiboManager owner;
	
	ShowDialogTask2(SinaWeiboManager owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void run() 
	{
		Obvovia.getInstance().waitDialog.show();
	}
}
