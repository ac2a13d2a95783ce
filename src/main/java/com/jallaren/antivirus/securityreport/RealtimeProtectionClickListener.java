/*
 * Dismisses the real-time protection hint on the security report panel by storing false for its
 * flag, redrawing the current section so the hint disappears, and logging the event.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class RealtimeProtectionClickListener implements View.OnClickListener {
  final SecurityReportPanel report;

  RealtimeProtectionClickListener(SecurityReportPanel _report) {
    report = _report;
  }

  @Override
  public void onClick(View v) {
    report.statePrefs.setBoolean(SecurityReportKey.security_report_realtime_protection_hint, false);
    report.refreshCurrentSection();

    AvLogWriter.writeLog(EventCodes.EVENT_2607);
  }
}
