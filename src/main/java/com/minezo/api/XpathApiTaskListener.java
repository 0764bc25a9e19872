/*
 * Callbacks XpathApiTask invokes from its run method for connection, upload and download progress,
 * completion and failure.
 */
package com.minezo.api;

import java.io.File;

public interface XpathApiTaskListener {
	public void onApiCompleted(XpathApiTask task, Object response);
	public void onApiConnected(XpathApiTask task);
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total);
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total);
	public void onApiFailed(XpathApiTask task, Exception e);
	/**
	 * Returns the destination file, or null to receive bytes only through onApiDataReceived.
	 */
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename);
}
