/*
 * Worker thread for request type 15: asks CloudRequest.check for the shared cloudRequest, stores
 * the bytes in responseData and posts 1100 while running, otherwise drops them.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;

class CheckTaskRunnable implements Runnable {

	final CloudManager owner;

	CheckTaskRunnable(CloudManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.responseData = (new CloudRequest(owner.buildUploadValues(), owner.context))
			.check(owner.cloudRequest);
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
