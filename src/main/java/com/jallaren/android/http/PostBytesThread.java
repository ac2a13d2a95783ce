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
			// A thread that was cancelled or superseded by a newer task must not post a finish. It
			// only removes queued progress updates.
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
