/*
 * Passes location events to a CellLocator. A fix marks it active, hands over the location and
 * interrupts cellThread, and an enabled provider notifies its listener.
 */
package com.obvovia.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationCallback implements LocationListener {
			final CellLocator owner;

			LocationCallback(final CellLocator cellLocator) {
				owner = cellLocator;
			}

			@Override
			public void onLocationChanged(final Location location) {
				// Setting active first lets the timeout thread's polling loop see the fix and skip
				// the fallback lookup.
				owner.active = true;
				owner.handleLocation(location);
				owner.cellThread.interrupt();
			}

			@Override
			public void onProviderDisabled(final String provider) {
			}

			@Override
			public void onProviderEnabled(final String provider) {
				owner.listener.onGpsEnabled();
			}

			@Override
			public void onStatusChanged(final String provider, final int status,
					final Bundle extras) {
			}
		}
