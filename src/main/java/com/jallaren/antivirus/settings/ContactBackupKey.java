/*
 * Enum constants naming the stored contact-backup settings, including auto-backup and reminder
 * state.
 */
package com.jallaren.antivirus.settings;

public enum ContactBackupKey {
	contacts_storagecard, bpfile_card, user, password, 
	contacts_network, 
	contacts_backup_time, user_state, remember, version, 
	is_first_backup, 
	need_auto_backup,//需要自动备份
	contactChanged,//联系人数据有变化
	need_backup_remind,//需要备份提醒
	next_remind_time, 
	contact_num,
	is_auto_backup,//自动备份开关
}
