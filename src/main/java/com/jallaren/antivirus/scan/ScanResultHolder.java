package com.jallaren.antivirus.scan;

import android.os.Handler;
import android.os.Message;

/**
 * UI handler of ScanActivity. Message 1 is the timer tick: it redraws the progress, and once the
 * bar has been filled after the end of the scan it closes the scan and opens the results.
 * Message 2 tells that the cloud phase was abandoned, which is reported on its own thread.
 */
class ScanResultHolder extends Handler {
	final ScanActivity activity;

	ScanResultHolder(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.updateProgress();
			if (activity.finalStepDone && !activity.finishing) {
				// the scan ran to its end, so the results are complete
				ScanActivity.scanInProgress = false;
				activity.finishScan();
			}
		} else if (msg.what == 2) {
			new ScanActivityThread(this).start();
		}
	}
}
