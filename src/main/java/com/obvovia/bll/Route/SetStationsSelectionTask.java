/*
 * Refreshes the station gallery and then selects stations by their positions in the activity's
 * stations array.
 */
package com.obvovia.bll.Route;

class SetStationsSelectionTask implements Runnable {
    final SetStationsAct activity;

    SetStationsSelectionTask(SetStationsAct activity) {
        this.activity = activity;
    }

    // Walks the gallery through every station, then centres it on the middle one
    public void run() {
        activity.stationAdapter.notifyDataSetChanged();
        // The middle index is length / 2 with integer division, so 7 stations end on index 3 and 6
        // stations also end on index 3.
        final int defaultSelectedPosition = activity.stations.length();
        for (int j = 0; j < activity.stations.length(); j++) {
        	
        	activity.stationGallery.setSelection(j);
        	activity.stationGallery.setSelected(true);
        }
	        activity.stationGallery.setSelection(defaultSelectedPosition / 2);
	    
    }
}
