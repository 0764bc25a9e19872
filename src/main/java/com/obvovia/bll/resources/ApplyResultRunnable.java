/*
 * Runs on demand to hand the result it was built with to the activity's onLocationResult, so a
 * result can be posted as a Runnable.
 */
package com.obvovia.bll.resources;

class ApplyResultRunnable implements Runnable {
	private final Object result;
	final ResouceFromHereAct activity;

	ApplyResultRunnable(ResouceFromHereAct activity, Object result) {
		this.activity = activity;
		this.result = result;
	}

	public void run() {
		this.activity.onLocationResult(this.result);
	}
}
