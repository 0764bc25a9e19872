/*
 * Starts the plane, train and bus animations, then posts view.animationStarter on view.handler to
 * run 300 ms later.
 */
package com.obvovia.bll.Route;

class ChoiceRouteMethodStartRunnable implements Runnable {
	final ChoiceRouteMethodView view;

	ChoiceRouteMethodStartRunnable(ChoiceRouteMethodView choiceRouteMethodView) {
		view = choiceRouteMethodView;
	}

	@Override
	public void run() {
		view.planeAnimation.start();
		view.trainAnimation.start();
		view.busAnimation.start();
		view.handler.postDelayed(view.animationStarter, 300);
	}
}
