// Stand-in for the Baidu map SDK, which can't be had here: the obfuscated short names the app
// imports are kept; no map tiles are drawn (overlays and child views are placed by a plain
// Mercator projection), and a route search answers with the straight line between its two points.
package com.baidu.mapapi;

import android.app.Activity;

/** The base activity of a screen that holds a MapView. */
public class MapActivity extends Activity {
}
