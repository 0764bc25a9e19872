/*
 * Plays the msn raw sound through one shared MediaPlayer. Each playSound call releases the
 * previous player before creating and starting a new one.
 */
package com.obvovia.util;

import android.media.MediaPlayer;

import com.obvovia.R;
import com.obvovia.app.Obvovia;

public class SoundPlayer {
	// 单例模式
	private static SoundPlayer instance;
	MediaPlayer player;

	private SoundPlayer() {

	}

	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public void playSound() {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer
				.create(Obvovia.getInstance().getAppContext(), R.raw.msn);
		player.start();
	}

}
