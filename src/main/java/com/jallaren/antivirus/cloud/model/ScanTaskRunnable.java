/*
 * Worker for request type 11: sends a CloudRequest built without an app list and posts 1100 while
 * running.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;

class ScanTaskRunnable implements Runnable {

	final CloudManager owner;

	ScanTaskRunnable(CloudManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Exits without posting if the request was cancelled before this thread ran.
			if (!owner.running) {
				return;
			}
			owner.responseData = (new CloudRequest(owner.buildUploadValues(), null, owner.context))
					.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!owner.running) {
			owner.responseData = null;
		} else {
			owner.workHandler.sendMessage(owner.workHandler
					.obtainMessage(1100));
		}
	}
}
