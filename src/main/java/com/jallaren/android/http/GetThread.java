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
			// Only the task's current worker, while still running, posts finishRunnable. A
			// cancelled or replaced thread just drops pending progress posts.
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
