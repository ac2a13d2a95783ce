/*
 * Twelve bare constants; only their names and order tell them apart.
 */
package com.jallaren.antivirus.ui;

public enum TrafficPeriod {
	EnumTTCase2, EnumTTCase3, EnumTTCase4, EnumTTCase5, EnumTTCase6,

	EnumTTCase7, EnumTTCase8, EnumTTCase9, EnumTTCase10,

	EnumTTCase11, EnumTTCase12, EnumTTCase13
}
