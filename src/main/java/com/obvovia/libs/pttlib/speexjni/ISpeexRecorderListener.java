/*
 * Receives each encoded packet, its capture time and per-frame levels.
 */
package com.obvovia.libs.pttlib.speexjni;

public interface ISpeexRecorderListener {

	void onSpeexData(long timestamp, byte[] speexData, short speexLen, int[] energys);

}
