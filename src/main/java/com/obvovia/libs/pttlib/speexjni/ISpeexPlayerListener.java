/*
 * Notified once when playback stops, with the player's constructor parameter.
 */
package com.obvovia.libs.pttlib.speexjni;

public interface ISpeexPlayerListener {

	void onSpeexPlayerStop(Object param);
	
}
