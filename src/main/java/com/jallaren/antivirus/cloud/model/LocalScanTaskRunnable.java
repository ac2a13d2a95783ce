/*
 * Worker for request type 1000: sends the app list AppListManager returns through CloudRequest and
 * posts 1100 for upload while the request is running.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;
import com.jallaren.antivirus.protection.AppListManager;

import java.util.ArrayList;

class LocalScanTaskRunnable implements Runnable {

	final CloudManager owner;

	LocalScanTaskRunnable(CloudManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			ArrayList libAppList = AppListManager.getFAppInfos(owner.context);
			// This return skips the final post, so a stopped request posts nothing.
			if (!owner.running) {
				return;
			}
			if (libAppList.size() > 0) {
				owner.responseData = (new CloudRequest(owner.buildUploadValues(), libAppList,
						owner.context)).send();
			} else {
				// An empty list ends the request with no message and no listener callback.
				owner.running = false;
			}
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
