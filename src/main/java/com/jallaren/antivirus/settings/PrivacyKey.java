/*
 * Enum constants naming the stored settings of the private space feature.
 */
package com.jallaren.antivirus.settings;

public enum PrivacyKey {
	isPrivacyOpen, isFirstEnterGuidePage, currentPrivatePwdId, isHide, 
	strSpaceName, 
	intNewSmsNotify, 
	intMissedCallNotify, 
	str_private_alert_text, 
	bVibrate, 
	isFirstAddContacts, 
}
