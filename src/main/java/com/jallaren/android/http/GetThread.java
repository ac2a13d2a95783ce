/*
 * Worker thread for a download: it runs an HttpTransfer with the task as callback, stores the
 * 0-or-1 result on the task, then reports its end through workerEnded.
 */
package com.jallaren.android.http;

class GetThread extends Thread {
	final HttpTask task;
	
	GetThread(HttpTask task) {
		this.task = task;
	}
	
	public void run() {
		// 执行"download"任务
		try {
			HttpTransfer tm = new HttpTransfer(task.context, task);
			task.applyParams(tm);
			task.result = tm.download(task.url);
		} catch(Exception e) {
			task.result = 1;
		}

		// "download"任务结束
		try {
			task.workerEnded();
		} catch(Exception e) {
			// do nothing
		}
	}
}
