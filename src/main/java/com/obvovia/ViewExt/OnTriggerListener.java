/*
 * Single no-argument callback, invoked through onTrigger.
 */
package com.obvovia.ViewExt;

public interface OnTriggerListener {
	void onTrigger();
}
