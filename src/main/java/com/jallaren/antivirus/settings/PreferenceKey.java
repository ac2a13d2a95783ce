/*
 * Enum constants naming the general settings in the shared preference store; AppPrefs passes them
 * to its typed accessors, and the grouping comments mark the feature area of each run of keys.
 */
package com.jallaren.antivirus.settings;

public enum PreferenceKey {
	antilost_sms_change_content_name, 	
	upload_suspect_2_server_url, 	

	firstUseRomManager,
	// 杀毒
	hasVirus, isFirstRun, isFirstNotificationforInstall, installNotificationId, oldversionCode, 
	
	// 基本信息
	uid, cardNumber, usertype, levelname, isregistered, balance, serviceExpiredTime, vipPaymentUrl, isCardChargeSuccess, score, increasespeed,
	
	// 服务期
	expiredTime, issoftwareexpired, purchasedvirusversion, 
	
	// 病毒预警信息
	latestvirusversion, virusforecastname, virusforecastlevel, virusforecastlevelvalue, virusforecasttype, virusforecastalias, virusforecastdesc, virusforecastwapurl, 
	
	// 是否已经为会员
	ismember, 
	
	// 日常检测
	next_dialycheck_time, last_dialycheck_time, off_screen_dailycheck_fail,
	
	// 免费用户信息检测
	last_freeuserinfocheck_time, next_freeuserinfocheck_time,
	
	// 免费流量检测
	last_freedatacheck_time, next_freedatacheck_time, 
	
	// 软件更新检测检测
	next_softupdate_dialycheck_time, last_softupdate_dialycheck_time, 
	
	// 定期扫描
	next_period_scan_time, last_period_scan_time, first_cloud_scan_time,  
	
	// 服务是否过期
	isexpired, 
	// 其他
	notificationTitle, 
	userFlow, 
	/**
	 * Key behind setSoftUpdateMessage and getSoftUpdateMessage; the force-update message on the
	 * next line has its own key.
	 */
	softUpdateMassage,
	softForceUpdateMassage, 
	NotificationIconState, 
	softExitState, 
	/**
	 * Cloud scan, notification icon and soft exit states read as false in AppPrefs when unset.
	 */
	cloudscanstate, 
	showfirstdialog, 
	isShowFloat, 
	isShowFlowDialog,//是否显示流量界面对话框
	/**
	 * Also read by the AppPrefs getIntPrefWithDefault overload that takes no key.
	 */
	softwareupdatetype, 
	appsize, 
	softwaredisplaytype, 
	updatenextConnectTime, 
	nodeletevirusnum, 
	isactivated, // 是否激活
	guidetomember, 
	neverscan, 
	newinstallapk, 
	auto_update_virus_DB_time,
	auto_backupContect_under_wifi,
	phonenum, 
	IsSecretCallUser, 
	/**
	 * Seeded with the current time by AppPrefs.getActiveTime when missing or empty.
	 */
	active_time, 
	last_trafficadjust_dailycheck_time, //重置今日流量统计时间
	next_trafficadjust_dailycheck_time,  //下次检测今日流量统计是否为新的天的时间
	last_over_limit_tip_time,         //上次提示用户 超出今日免费流量时间。
	last_left_limit_tip_time,         //上次提示用户剩余今日流量时间。
	last_month_over_tip_time,         //上次提示用户超出预设流量时间。
	isNeedSecurityDownload, 
	first_active_time, //数据激活时本地记录的时间。
	schedule_scan_need_retry, 
	cloud_report_apk_need_retry, 
	connect_when_uninstall, 
	sms_center_code,
	/**
	 * AppPrefs supplies a fixed default version string while this is unset.
	 */
	incoming_phonenumber_version,						//来电归属地版本号
	call_start_time,									//通话开始时间
	/**
	 * Holds a time string exactly as passed to AppPrefs.setLastScanTime, without formatting.
	 */
	last_scan_time, 									// 上次扫描时间
	account_protection_on_time, 
	payment_protection_on_time,
	link_protection_on_time,
	
	has_create_optimize_shortcut,
	hide_secret_box,
	
	/**
	 * Both dialog flags default to false in AppPrefs.
	 */
	already_show_expired_dlg,  //是否已经提示过服务已经过期
	already_show_will_expired_dlg, //是否已经提示过服务即将过期
	
	/**
	 * Both shortcut names fall back to string resources in AppPrefs when unset.
	 */
	launcher_shortcut_name,
	optimize_shortcut_name
}
