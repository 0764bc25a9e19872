/*
 * Ticks for PlayerImage: each loop stores currentTime through setElapsed, posts message 0, adds 50
 * and sleeps 50 ms; when the loop ends it posts message 1. skipToEnd pushes currentTime past
 * totalTime, so the loop exits at its next check.
 */
package com.obvovia.ViewExt;

import android.util.Log;

public class PlayerThread extends Thread {
	PlayerImage player;
	volatile float currentTime = 0;
	float totalTime;
	private int interval = 50;
	boolean playing = false;
	private boolean ready;

	public PlayerThread(PlayerImage player) {
		this.player = player;
		this.ready = true;
	}
	public synchronized void skipToEnd(){
		currentTime = totalTime + 1;
	}
	/**
	 * totalTime uses the same unit as the 50 ms step and must be set before start; at 0 the loop
	 * never runs.
	 */
	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
		Log.i("111", totalTime + "time");
	}
 
	public boolean isPlaying() {
		return playing;
	}

	public void sleepInterval() {
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void run() {
		while ( currentTime < totalTime ) {
			playing=true;
			player.setElapsed(currentTime);
			player.getHandler().sendEmptyMessage(0);
			synchronized (this) {
				currentTime += interval;
			}
			sleepInterval();
		}
		playing = false;
		player.getHandler().sendEmptyMessage(1);
		super.run();
	}
}
