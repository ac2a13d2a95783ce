/*
 * Runs on the task's handler thread and passes the current sent-byte total to the listener.
 */
package com.jallaren.android.http;

class UploadProgressNotifier implements Runnable {
	final HttpTask task;
	
	UploadProgressNotifier(HttpTask task) {
		this.task = task;
	}
	
	public void run() {
		task.listener.onUploadProgress(task.bytesSent);
	}
}
