package com.jallaren.antivirus.cloud.model;

import android.accounts.OperationCanceledException;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;

class UploadTaskRunnable implements Runnable {

	final CloudManager owner;

	UploadTaskRunnable(CloudManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// pendingItems must be set through setPendingItems before startRequest. A cancelled send is
		// ignored, but 1100 is still posted while running.
		try {
			owner.responseData = (new CloudRequest(owner.buildUploadValues(), owner.pendingItems,
					owner.context)).send();
		} catch (OperationCanceledException e) {
			// Ignore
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
