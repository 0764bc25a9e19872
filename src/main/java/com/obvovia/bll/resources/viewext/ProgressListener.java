package com.obvovia.bll.resources.viewext;

/**
 * SwipeyTabButton clamps out-of-range values instead of rejecting them.
 */
public interface ProgressListener {

	/**
	 * Receives the progress of the swipe operation.
	 * 
	 * @param progress 0 to 100
	 */
	public void setProgress(int progress);

}
