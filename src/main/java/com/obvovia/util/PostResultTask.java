package com.obvovia.util;

/**
 * Carries a geocode result onto GeoHandler's thread and passes it to handleResult.
 */
class PostResultTask implements Runnable {
    final GeoLocator owner;
    private final Object data;

    PostResultTask(GeoLocator geoLocator, Object param) {
        owner = geoLocator;
        data = param;
    }

    public void run() {
        owner.handleResult(data);
    }
}
