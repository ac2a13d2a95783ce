/*
 * Enum constants naming the stored protection switches and virus-database update options.
 */
package com.jallaren.antivirus.settings;

public enum ProtectionKey {
	account_protection,//账号安全
	financial_security_protection,//资金安全
	prevent_eavesdropping_protection,  //防窃听
	
	auto_update_virusdb_status,     //是否自动升级病毒库
	auto_update_virusdb_only_wifi, //仅在无线网络下自动升级病毒库
	auto_update_virusdb_success_notify, // 升级病毒库成功通知
	
	region_show_state,
	
	/**
	 * Saved x and y positions of the region and protection floating windows.
	 */
	region_float_window_x,
	region_float_window_y,
	protect_float_window_x,
	protect_float_window_y,
	
	isuninstallprotectstrengthenon

}
