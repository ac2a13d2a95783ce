package com.jallaren.antivirus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jallaren.android.http.HttpTask;

import java.io.File;
import java.net.URLEncoder;

/**
 * Receives the cloud reply to the report. 1200: the report was accepted; when the server asks for
 * the APK (apkIsNeed "1") it is uploaded to reportUrl, otherwise the report is complete. 1001:
 * the report failed.
 */
class ReportHandler extends Handler {
	final ReportApkActivity activity;

	ReportHandler(ReportApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1200:
			Bundle data = msg.getData();
			String apkIsNeed = data.getString("apkIsNeed");
			String reportUrl = data.getString("reportUrl");
			if ("1".equals(apkIsNeed) && reportUrl != null && reportUrl.length() > 0 && activity.apkPath != null) {
				activity.dismissDialogs();
				activity.showUploadDialog();
				activity.reportClient = new HttpTask(activity, new ApkUploadListener(activity));
				File apk = new File(activity.apkPath);
				try {
					// Named by package, as the suspect uploader names the APKs it sends there.
					activity.reportClient.uploadFile(reportUrl + (reportUrl.indexOf('?') >= 0 ? "&" : "?") + "pkgName="
							+ URLEncoder.encode(activity.packageName, "UTF-8"), activity.apkPath, 0, (int) apk.length());
				} catch (Exception e) {
					activity.reportClient = null;
					activity.onComplete(false);
				}
			} else {
				activity.onComplete(true);
			}
			break;
		case 1001:
			activity.onComplete(false);
			break;
		default:
			break;
		}
	}
}
