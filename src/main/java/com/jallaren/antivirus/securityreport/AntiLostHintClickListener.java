/*
 * Dismisses the anti-lost hint on the security report panel by storing false for its flag in the
 * panel's state preferences, redrawing the current section, then reporting and logging the event.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class AntiLostHintClickListener implements View.OnClickListener {
  final SecurityReportPanel report;

  AntiLostHintClickListener(SecurityReportPanel _report) {
    report = _report;
  }

  @Override
  public void onClick(View v) {
    // The flag is stored before the refresh so the redrawn section no longer shows the hint.
    report.statePrefs.setBoolean(SecurityReportKey.security_report_anti_lost_hint, false);
    report.refreshCurrentSection();
    EventCodes.reportEvent(EventCodes.EVENT_2615);
    AvLogWriter.writeLog(EventCodes.EVENT_2615);
  }
}
