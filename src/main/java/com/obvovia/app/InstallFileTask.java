package com.obvovia.app;

import java.io.File;

/**
 * Offers to install the downloaded upgrade, on the main thread.
 */
class InstallFileTask implements Runnable {
	final Obvovia owner;
	final File file;

	InstallFileTask(Obvovia owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		owner.showReplaceAppDialog(file);
	}
}
