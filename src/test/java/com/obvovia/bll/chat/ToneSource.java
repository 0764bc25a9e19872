package com.obvovia.bll.chat;

import org.robolectric.shadows.ShadowAudioRecord;

/** The device's microphone: a 440 Hz tone, delivered in real time (8000 samples a second). */
public class ToneSource implements ShadowAudioRecord.AudioRecordSource {
	int t;

	@Override
	public int readInShortArray(short[] audio, int offset, int len, boolean blocking) {
		for (int i = 0; i < len; i++, t++) {
			audio[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000));
		}
		try {
			Thread.sleep(len / 8);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return len;
	}
}
