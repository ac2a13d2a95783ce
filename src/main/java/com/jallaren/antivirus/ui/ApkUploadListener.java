package com.jallaren.antivirus.ui;

import com.jallaren.android.http.ResultCallback;

/**
 * Passes the APK upload's progress (bytes sent) and outcome to the report screen.
 */
class ApkUploadListener implements ResultCallback {
	final ReportApkActivity activity;

	ApkUploadListener(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void onDownloadProgress(int bytesReceived) {
	}

	public void onUploadProgress(int bytesSent) {
		activity.onProgress(bytesSent);
	}

	public void onComplete(int result, byte[] data) {
		activity.reportClient = null;
		activity.onComplete(result == 0);
	}
}
