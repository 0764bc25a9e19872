// Stand-in for the Baidu map library, which can't be had here: it draws no map, only one plain
// colour. It hands its canvas and taps to the overlays the app adds, places child views at their
// points, and answers a route search from its two points.
package com.baidu.mapapi;

import android.app.Activity;

/** The base activity of a screen that holds a MapView. */
public class MapActivity extends Activity {
}
