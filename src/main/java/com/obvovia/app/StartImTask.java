package com.obvovia.app;

/**
 * Posted when a friend request was answered: reloads the relations (api.relations.getList).
 */
class StartImTask implements Runnable {
	final ObvoviaIm owner;

	StartImTask(ObvoviaIm owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Obvovia.getInstance().sendLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
