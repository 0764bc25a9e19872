/*
 * A Runnable that holds a ResouceFromHereAct and has an empty run.
 */
package com.obvovia.bll.resources;

class IdleRunnable2 implements Runnable
{
	final ResouceFromHereAct activity;

	IdleRunnable2(ResouceFromHereAct activity) {
		this.activity = activity;
	}

	public void run() {
	}
}
