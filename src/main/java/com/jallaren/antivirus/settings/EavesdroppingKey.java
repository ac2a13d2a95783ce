/*
 * Enum key for the stored start time of eavesdropping protection.
 */
package com.jallaren.antivirus.settings;

public enum EavesdroppingKey {
	/** 监听防护启动日期 */
	eavesdropping_protection_start_time,
}
