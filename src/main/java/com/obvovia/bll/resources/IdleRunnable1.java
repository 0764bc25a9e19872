/*
 * A Runnable that holds a ResouceFromHereAct and does nothing when run.
 */
package com.obvovia.bll.resources;

class IdleRunnable1 implements Runnable
{
	final ResouceFromHereAct activity;

	IdleRunnable1(ResouceFromHereAct activity) {
		this.activity = activity;
	}

	public void run() {
	}
}
