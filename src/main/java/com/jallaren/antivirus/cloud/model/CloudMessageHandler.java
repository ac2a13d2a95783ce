/*
 * Routes workHandler messages: 1100 runs prepareUpload and 1101 runs handleResult, on the Looper
 * of the thread that created CloudManager.
 */
package com.jallaren.antivirus.cloud.model;

import android.os.Handler;
import android.os.Message;

class CloudMessageHandler extends Handler {

	final CloudManager owner;

	CloudMessageHandler(CloudManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 1100) {
				owner.prepareUpload();
			} else if (msg.what == 1101) {
				owner.handleResult();
			}
		} catch (Exception e) {
			// Failures map to state 4 for 1100 and to 6 otherwise.
			int stateIndex = (msg.what == 1100) ? 4 : 6;
			owner.notifyState(stateIndex);
		}
	}
}
