/*
 * Runs the uninstall for the alert when message 300 arrives. System packages are removed with
 * deleteSystemApp and all others with uninstallPackage. A nonzero result falls back to the alert's
 * handlePackageAction, and showResultAndFinish reports the outcome.
 */
package com.jallaren.antivirus.scan;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.packagemanager.PackageOperations;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.ArrayList;

/**
 * 弹框处理结果
 */
class MonitorVirusTipHandler extends Handler{
	final MonitorVirusTip tip;
	MonitorVirusTipHandler(MonitorVirusTip virusTip) {
		this.tip = virusTip;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		/**
		 * 显示卸载结果和关闭弹出框
		 */
		case 300: {
			// The system check uses virusInfo.targetPackage even when the whole virusInfoList is
			// processed.
			if (SystemUtil.isSystemPackage(tip.virusInfo.targetPackage, tip)) {
				if (tip.fromProtection) {
					for (VirusInfo info : (ArrayList<VirusInfo>) tip.virusInfoList) {
						int rst = PackageOperations.deleteSystemApp(
								info.fullPath, info.packageName);
						if (rst != 0) {
							tip.handlePackageAction(info.packageName);
						}
						// The result shown is the one from the last list entry, matched by
						// identity; earlier failures only trigger handlePackageAction.
						if (info == tip.virusInfoList
								.get(tip.virusInfoList.size() - 1)) {
							tip.showResultAndFinish(rst);
						}
					}
				} else {
					int rst = PackageOperations.deleteSystemApp(
							tip.virusInfo.fullPath, tip.virusInfo.packageName);
					// In the single-package paths showResultAndFinish runs only for result 0; a
					// nonzero result leaves the alert to handlePackageAction.
					if (rst != 0)
						tip.handlePackageAction(tip.virusInfo.packageName);
					else {
						tip.showResultAndFinish(rst);
					}
				}
			} else {
				if (tip.fromProtection) {
					for (VirusInfo info : (ArrayList<VirusInfo>) tip.virusInfoList) {
						int rst = PackageOperations.uninstallPackage(
								info.packageName);
						if (rst != 0) {
							tip.handlePackageAction(info.packageName);
						}
						if (info == tip.virusInfoList
								.get(tip.virusInfoList.size() - 1)) {
							tip.showResultAndFinish(rst);
						}
					}
				} else {
					int rst = PackageOperations.uninstallPackage(tip.virusInfo.targetPackage);
					if (rst != 0) {
						tip.handlePackageAction(tip.virusInfo.targetPackage);
					}else{
						tip.showResultAndFinish(rst);
					}
				}
			}
			break;
		}
		}
	}

}
