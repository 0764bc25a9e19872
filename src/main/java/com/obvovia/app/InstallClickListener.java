package com.obvovia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the package installer for the downloaded APK.
 */
class InstallClickListener implements DialogInterface.OnClickListener {
	final Obvovia owner;
	final File file;

	InstallClickListener(Obvovia owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.startActivity(intent);
	}
}
