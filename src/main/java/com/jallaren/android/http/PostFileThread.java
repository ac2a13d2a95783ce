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
			// Finishing is reported only by the live worker. Any other thread clears queued
			// progress notifications instead.
			// Checked and posted under the task's lock, which cancel holds, so a cancel cannot
			// fall between the two.
			synchronized (task) {
				if (Thread.currentThread() == task.worker && task.running) {
					task.handler.post(task.finishRunnable);
				} else {
					task.handler.removeCallbacks(task.progressRunnable);
					task.handler.removeCallbacks(task.uploadProgressRunnable);
				}
			}
		} catch(Exception e) {
			// do nothing
		}
	}
}
