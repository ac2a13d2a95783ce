/*
 * Works through the virus list and high-risk list held in SecurityReportModel, deleting or
 * uninstalling each entry. Afterwards it posts DismissDialogTask to the activity's UI thread.
 */
package com.jallaren.antivirus.securityreport;

import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.scan.ScanResult;

import java.util.ArrayList;

class ScanResultsRunnable implements Runnable {
  final SecurityReportPanel report;

  ScanResultsRunnable(SecurityReportPanel _report) {
    report = _report;
  }

  @Override
  public void run() {
    try {
      if (SecurityReportModel.virusApps != null) {
        for (CloudScanResult item : (ArrayList<CloudScanResult>) SecurityReportModel.virusApps) {
          // A virus entry with a key but no checksum is deleted as a file by that key. An entry
          // with a non-empty checksum is uninstalled by that value instead, so an entry that has
          // both goes the uninstall route.
          if (((item.getKey() != null) && (item.getChecksum() == null || item.getChecksum().length() == 0))) {
            ScanResult.deleteFileAt(item.getKey());
          }
          else if( item.getChecksum() != null && item.getChecksum().length() > 0 ) {
            ScanResult.uninstallByName(item.getChecksum(), report.activity);
          }
        }
      }

      // High-risk entries are only uninstalled; those without a checksum are skipped.
      if (SecurityReportModel.highRiskApps != null) {
        for (CloudScanResult item : (ArrayList<CloudScanResult>) SecurityReportModel.highRiskApps) {
          if( item.getChecksum() != null && item.getChecksum().length() > 0 ) {
            ScanResult.uninstallByName(item.getChecksum(), report.activity);
          }
        }
      }
    } catch (Exception e) {
      // ignore
    }

    // This sits outside the try, so the dialog is dismissed even when a delete or uninstall throws
    // and ends the loops early.
    report.activity.runOnUiThread(new DismissDialogTask(this));
  }
}
