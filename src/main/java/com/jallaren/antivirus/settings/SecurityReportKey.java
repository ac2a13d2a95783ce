/*
 * Enum constants naming the stored values behind the security report: scan count, hint times and
 * counts, last score and check time, and virus and risk results with their completion flags.
 */
package com.jallaren.antivirus.settings;

public enum SecurityReportKey {
	security_report_scan_count,                  //查杀次数
	security_report_deactivate_hint_time,       //未激活扫描提示时间。
	security_report_realtime_protection_hint,
	security_report_anti_lost_hint,             //防盗提示时间。
	security_report_show_member_hint_count,        //显示会员提升安全性提示的次数。
	security_report_last_score,                    //上次安全分数
	security_report_last_check_time,              //上次查杀时间
	security_report_has_virus,                    //是否有病毒文件
	security_report_has_risk,                     //是否检测到风险文件
	security_report_check_risk,                 //是否风险检测已完成
	security_report_check_virus                 //是否病毒检测已完成
	
}
