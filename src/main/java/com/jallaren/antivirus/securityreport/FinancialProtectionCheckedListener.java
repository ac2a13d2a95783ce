/*
 * Saves the financial-security protection switch each time the user toggles it on the security
 * report panel, then has the panel redraw its summary, score animation, glow and web-protection
 * text so they match the new setting.
 */
package com.jallaren.antivirus.securityreport;

import android.widget.CompoundButton;

import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

// 网银保护状态监听
class FinancialProtectionCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

  final SecurityReportPanel report;

  FinancialProtectionCheckedListener(SecurityReportPanel _report) {
    report = _report;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      IntBoolSettings.setBoolSetting(report.activity, ProtectionKey.financial_security_protection, true);
      // Only enabling both reports the event and writes it to the log; disabling just stores
      // false.
      EventCodes.reportEvent(EventCodes.EVENT_2606);
      AvLogWriter.writeLog(EventCodes.EVENT_2606);
    } else {
      IntBoolSettings.setBoolSetting(report.activity, ProtectionKey.financial_security_protection, false);
    }

    // 重新计算评级分数
    report.updateSummaryText();
    // Runs after the setting is written, so getScore already reflects the toggle; the animation
    // starts from the panel's last recorded angle.
    report.animateScoreTo(report.lastScoreAngle, report.getScore(), 800);
    report.updateScoreGlow();
    report.updateWebProtectionText();
  }
}
