/*
 * Clears the static infectedItems and infectedPaths, which all PeriodScanVirusTip instances share,
 * so no later alert reuses them, and then closes the alert.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

/**
 * 弹出框按钮监听 清空数据并关闭
 */
class PeriodScanVirusTipClickListener implements
		DialogInterface.OnClickListener {

	final PeriodScanVirusTip tip;

	PeriodScanVirusTipClickListener(PeriodScanVirusTip virusTip) {
		this.tip = virusTip;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PeriodScanVirusTip.infectedItems = null;
		PeriodScanVirusTip.infectedPaths = null;
		tip.finish();
	}

}
