/*
 * Worker thread for a byte-array POST: it runs an HttpTransfer with the task as callback, stores
 * the 0-or-1 result, then reports its end through workerEnded.
 */
package com.jallaren.android.http;

class PostBytesThread extends Thread {
	final HttpTask task;
	
	PostBytesThread(HttpTask task) {
		this.task = task;
	}

	public void run() {
		// 执行"uploadBytes"任务
		try {
			HttpTransfer tm = new HttpTransfer(task.context, task);
			task.applyParams(tm);
			task.result = tm.uploadBytes(task.url, task.uploadBytes);
		} catch(Exception e) {
			task.result = 1;
		}

		// "uploadBytes"任务结束
		try {
			task.workerEnded();
		} catch(Exception e) {
			// do nothing
		}
	}
}
