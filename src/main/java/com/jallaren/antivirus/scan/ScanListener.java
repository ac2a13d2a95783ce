/*
 * Callbacks for scan phases, errors with a reason code, each scanned item and the cloud stage's
 * result code.
 */
package com.jallaren.antivirus.scan;

public interface ScanListener {
	void onScanFiles();
	void onScanPackage();
	void onScanCloud();
	void onScanBegin();
	void onScanEnd();
	void onScanErr(int reason);
	void onScanItem(int type, String name, String path, boolean infected, boolean symbolic);
	public void onScanCloudDone(int res);
}
