package com.obvovia.util;

/**
 * A screen that takes the address a lookup found.
 */
public interface LocationListener extends AddressCallback {
}
