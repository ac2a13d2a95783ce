/*
 * Posted through the task's handler, so finish and onComplete run on that thread.
 */
package com.jallaren.android.http;

class FinishRunnable implements Runnable {
	final HttpTask task;
	
	FinishRunnable(HttpTask task) {
		this.task = task;
	}
	
	public void run() {
		task.finish();
	}
}
