/*
 * Saves the account-protection switch each time the user toggles it on the security report panel.
 * It writes a log event only when the switch is turned on. It then has the panel redraw its
 * summary, score animation, score glow and web-protection text to match the new setting.
 */
package com.jallaren.antivirus.securityreport;

import android.widget.CompoundButton;

import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

// 账号保护功能状态监听
class AccountProtectionCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

  final SecurityReportPanel report;

  AccountProtectionCheckedListener(SecurityReportPanel _report) {
    report = _report;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      IntBoolSettings.setBoolSetting(report.activity, ProtectionKey.account_protection, true);
      AvLogWriter.writeLog(EventCodes.EVENT_2605);
    } else {
      IntBoolSettings.setBoolSetting(report.activity, ProtectionKey.account_protection, false);
    }

    // 重新计算评级分数
    report.updateSummaryText();
    // The setting is written before getScore runs, so the animation starts at the panel's last
    // recorded angle and ends at the score computed with the new state.
    report.animateScoreTo(report.lastScoreAngle, report.getScore(), 800);
    report.updateScoreGlow();
    report.updateWebProtectionText();
  }
}
