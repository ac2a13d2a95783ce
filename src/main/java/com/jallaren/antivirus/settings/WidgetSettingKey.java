package com.jallaren.antivirus.settings;

/**
 * Settings for widgets, the traffic meter, CPU and protection switches. Names use mixed styles, so
 * refer to each one as spelled.
 */
public enum WidgetSettingKey {

	status_bar,

	meter_traffic_alert,// 流量警告
	
	meter_traffic_alert2, //流量超过限定值

	auto_start_protect,// 自动启动保护

	meter_gprs_switcher,// 移动网络开关

	meter_traffic_adjust_auto,//自动校准

	meter_traffic_new_month_start_list,//新月开始时间表

	AutoStart_Preference, OnStatusBar_Preference,

	AutoSetCPU_Preference, SetCPUGov_Preference, SetCPURange_Preference,

	meter_traffic_flow_bar_switch,//流量条开关

	meter_Broken_network_protection,
	
	traffic_adjust_auto_ctrl,//流量自动校准的控制开关
	
	real_time_protection,// 实时防护

	internet_protection,// 网络安全

	regular_scans,// 定期扫描
	
	meter_traffic_threshold,// 流量警告阈值
	
	widgetstate, //widget刷新事件类型 

	isSyncDoneInFirst3Days
	

}
