/*
 * Worker thread for uploading a file range: it passes the task's path, offset and length to
 * HttpTransfer, stores the 0-or-1 result, then calls workerEnded.
 */
package com.jallaren.android.http;

class PostFileThread extends Thread {
	final HttpTask task;
	
	PostFileThread(HttpTask task) {
		this.task = task;
	}

	public void run() {
		// 执行"uploadFile"任务
		try {
			HttpTransfer tm = new HttpTransfer(task.context, task);
			task.applyParams(tm);
			task.result = tm.uploadFile(task.url, task.filePath, task.offset, task.length);
		} catch(Exception e) {
			task.result = 1;
		}
		
		// "uploadFile"任务结束
		try {
			task.workerEnded();
		} catch(Exception e) {
			// do nothing
		}
	}
}
