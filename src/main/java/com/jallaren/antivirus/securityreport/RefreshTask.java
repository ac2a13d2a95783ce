/*
 * Runs the model's first data load on a background thread and swallows any exception. Under the
 * model lock it then marks the model initialized and replays one deferred refresh by sending
 * message 1000.
 */
package com.jallaren.antivirus.securityreport;

class RefreshTask implements Runnable {
	final SecurityReportModel model;

	RefreshTask(SecurityReportModel model) {
		this.model = model;
	}

	public void run() {
		try {
			model.refreshData();
		} catch (Exception ignored) {
		}
		synchronized (model.lock) {
			model.initialized = true;
			if (model.pendingRefresh) {
				model.pendingRefresh = false;
				model.handler.sendEmptyMessage(1000);
			}
		}
	}
}
