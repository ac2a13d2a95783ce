/*
 * Runs on the task's handler thread and passes the current received-byte total to the listener.
 */
package com.jallaren.android.http;

class DownloadProgressNotifier implements Runnable {
	final HttpTask task;
	
	DownloadProgressNotifier(HttpTask task) {
		this.task = task;
	}
	
	public void run() {
		task.listener.onDownloadProgress(task.bytesReceived);
	}
}
