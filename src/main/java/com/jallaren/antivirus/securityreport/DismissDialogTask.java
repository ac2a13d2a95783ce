/*
 * Finishes a report check by clearing isChecking, refreshing the current section and dismissing
 * the progress dialog, in that order. An exception silently skips the remaining steps.
 */
package com.jallaren.antivirus.securityreport;

class DismissDialogTask implements Runnable {
	final ScanResultsRunnable owner;
	
	DismissDialogTask(ScanResultsRunnable r) {
		owner = r;
	}
	
	public void run() {

		try {
			owner.report.isChecking = false;
			owner.report.refreshCurrentSection();
			owner.report.progressDialog.dismiss();
		}catch (Exception e) {
		}
	}

}
