/*
 * Enum constants naming the values stored at app startup.
 */
package com.jallaren.antivirus.settings;

public enum AppStartupKey {
	ShowFirstPage, IsRunMonitor,
	IsRunWebBlock,// 是否网页拦截
	virusDBVer, newVirusDBVer,// 病毒库版本
	newVirusDBPath,// 最新病毒库路径
	chanelid, installReferrrer,
}
