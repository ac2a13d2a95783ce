/*
 * Worker for request type 12: fills responseData from CloudRequest.retrieve for the shared
 * cloudRequest and posts 1100 while running; if retrieve throws, responseData stays null and
 * prepareUpload reports state 4.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;

class RetrieveTaskRunnable implements Runnable {

	final CloudManager owner;

	RetrieveTaskRunnable(CloudManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.responseData = (new CloudRequest(owner.buildUploadValues(), owner.context))
			.retrieve(owner.cloudRequest);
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
