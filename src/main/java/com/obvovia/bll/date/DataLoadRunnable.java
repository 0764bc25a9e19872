/*
 * Builds a RouteLoader on the date view's context, spins until its routeReady flag turns true,
 * then stores the loaded route in DateView.currentUser.
 */
package com.obvovia.bll.date;

class DataLoadRunnable implements Runnable{
	final DateHandler owner;

	DataLoadRunnable(DateHandler handler){
		owner = handler;
	}

	@Override
	public void run() {
		RouteLoader rLoader = new RouteLoader(owner.owner.context);
		while(rLoader.routeReady == false){}
		owner.owner.currentUser = rLoader.getRoute();
	}
}
