package com.obvovia.util;

/**
 * A screen that is handed to CellLocator.startLocating / startGoogleLookup.
 */
public interface LocationCallback2 extends GeoListener {
}
