/*
 * Callback that receives one boolean state value through onStateChanged.
 */
package com.obvovia.ViewExt;

public interface OnStateChangeListener {

	void onStateChanged(boolean state);
}
