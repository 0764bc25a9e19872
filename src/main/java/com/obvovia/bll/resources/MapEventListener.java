/*
 * Declares an empty package-private interface that has no methods.
 */
package com.obvovia.bll.resources;

interface MapEventListener {
}
