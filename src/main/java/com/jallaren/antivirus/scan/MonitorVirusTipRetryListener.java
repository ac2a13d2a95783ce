/*
 * Handle button of the virus alert. On rooted devices it shows a progress dialog and continues in
 * a timer task after two seconds. Otherwise it passes each package straight to
 * handlePackageAction. Either way it lowers the stored count of undeleted viruses by one.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 弹出框按钮监听 处理病毒软件
 */
class MonitorVirusTipRetryListener implements DialogInterface.OnClickListener{
	final MonitorVirusTip tip;

	MonitorVirusTipRetryListener(MonitorVirusTip virusTip) {
		this.tip = virusTip;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean rst = CloudManager.isDeviceRooted();
		if (tip.dialogId==100||
				tip.dialogId==101){
			// Logs event 1118 with flag 0, the counterpart of the ignore button's flag 1.
			AvLogWriter.writeLog(EventCodes.EVENT_1118, "0", tip.virusInfo.packageName);
		}
		if (rst) {
			DialogHelper.showProgress(
					tip,
					tip.getResources().getString(R.string.cloud_monitor_virus_tip_0000),
					tip.getResources().getString(R.string.apk_info_activity_0103));
			Timer timer = new Timer();
			timer.schedule(new ScanProgressTimerTask(this), 2000);
		} else {
			if (tip.fromProtection) {
				for (VirusInfo info : (ArrayList<VirusInfo>) tip.virusInfoList) {
					tip.handlePackageAction(info.packageName);
					// finish runs once per list entry, each time after that entry's package is
					// handed over.
					tip.finish();
				}
			} else {
				tip.handlePackageAction(tip.virusInfo.targetPackage);
			}
		}
		PrefsWrapper mAppPrefs = AppPrefs2.getInstance2(tip).mainPrefs;
		int noDeleteVirusNum = mAppPrefs
				.getInt(PreferenceKey.nodeletevirusnum);
		// Unlike the delete button this has no floor, so a stored 0 becomes -1.
		mAppPrefs
				.setInt(PreferenceKey.nodeletevirusnum, noDeleteVirusNum-1);
	}

}
