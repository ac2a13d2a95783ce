/*
 * Enum constants naming each stored value of the anti-theft feature.
 */
package com.jallaren.antivirus.settings;

public enum AntiTheftKey {
	password, lock, running, start, changesim_sendsms, usermsg,
	securitynum, imsi, version,	
	defenderrunning,
}
