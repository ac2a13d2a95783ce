/*
 * Opens the anti-lost main screen when the bound view on the security report panel is clicked,
 * using the panel's activity as the launching context.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.AntiLostMain;

class AntiLostClickListener2 implements View.OnClickListener {
  final SecurityReportPanel report;

  AntiLostClickListener2(SecurityReportPanel _report) {
    report = _report;
  }

  @Override
  public void onClick(View v) {
    report.activity.startActivity(new Intent(report.activity, AntiLostMain.class));
  }
}
