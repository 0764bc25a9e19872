/*
 * Starts the owner's animation and posts owner.animationStarter to run 300 ms later.
 */
package com.obvovia.bll.Route;

class LookMyRouteStartRunnable implements Runnable {
	final Look_MyRoute owner;

	LookMyRouteStartRunnable(Look_MyRoute lookMyRoute) {
		owner = lookMyRoute;
	}

	@Override
	public void run() {
		owner.animation.start();
		owner.handler.postDelayed(owner.animationStarter, 300);
	}
}
