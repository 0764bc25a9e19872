/*
 * Single no-argument callback, invoked through onComplete.
 */
package com.obvovia.ViewExt;

public interface OnCompleteListener {
	void onComplete();
}
