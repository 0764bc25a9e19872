/*
 * Single no-argument callback, invoked through onAction.
 */
package com.obvovia.ViewExt;

public interface OnActionListener {
	void onAction();
}
