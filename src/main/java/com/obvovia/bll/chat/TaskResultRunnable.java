/*
 * Carries a finished download task and its response, so that PictureDetailDialog.onTaskResult runs
 * on the handler's thread rather than on the thread that called onApiCompleted.
 */
package com.obvovia.bll.chat;

import com.minezo.api.XpathApiTask;

class TaskResultRunnable
        implements Runnable {

    TaskResultRunnable(PictureDetailDialog pictureDetailDialog, XpathApiTask xpathApiTask, Object obj) {
        dialog = pictureDetailDialog;
        task = xpathApiTask;
        result = obj;
    }

    public void run() {
        dialog.onTaskResult(task, result);
    }

    final PictureDetailDialog dialog;
    private final XpathApiTask task;
    private final Object result;
}
