/*
 * Polls every two seconds for the package of the top running task and calls onAppForeground or
 * onAppBackground when the app's own package arrives at or leaves the top. The foreground field
 * holds the last seen state, so each hook fires once per change. The loop runs until running is
 * cleared or the thread is interrupted.
 */
package com.obvovia.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

public class AppForegroundWatcher extends Thread {
	/**
	 * Read by the loop on each pass; clearing it from another thread ends the loop after the
	 * current sleep.
	 */
	volatile boolean running = true;
	boolean foreground = true;
	
	public void onAppForeground(){
		System.out.println("back");
	}
	
	public void onAppBackground(){
		System.out.println("out");
	}
	
	@Override
	public void run() {
		while (running) {
			ActivityManager manager = (ActivityManager) Obvovia.getInstance().getSystemService(Context.ACTIVITY_SERVICE);  
			List<RunningTaskInfo> taskList = manager.getRunningTasks(1);
			RunningTaskInfo foregroundActivity = taskList.get(0);
			String foregroundPackageName = foregroundActivity.topActivity.getPackageName();  

			// The package is read before this sleep, so each comparison uses a reading about two
			// seconds old.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag and leaves run, which ends the watcher.
				Thread.currentThread().interrupt();
				return;
			}
			
			if (foregroundPackageName.equals(Obvovia.getInstance().getPackageName())) {
				if (!foreground) {
					onAppForeground();
				}
				foreground = true;
			} else {
				if (foreground) {
					onAppBackground();
				}
				foreground = false;
			}
		}
	}
}
