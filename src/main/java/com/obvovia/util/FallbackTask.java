package com.obvovia.util;

/**
 * Restarts the Google lookup with whichever listener is current when it runs.
 */
class FallbackTask implements Runnable {
    final CellLocator owner;

    FallbackTask(CellLocator cellLocator) {
        owner = cellLocator;
    }

    public void run() {
        owner.startGoogleLookup(owner.listener);
    }
}
