/*
 * Keeps the auto-backup preference in step with a ContactGuide checkbox. Turning it on with an
 * empty ContactBackupUtils.account unchecks the box, saves false and opens ContactAccountLogin
 * with session extra 3. Turning it on with an account saves true, and turning it off saves false.
 */
package com.jallaren.antivirus.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;

class AutoBackupCheckListener implements CompoundButton.OnCheckedChangeListener{
	final ContactGuide guide;
	AutoBackupCheckListener(ContactGuide guide){
		this.guide = guide;
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(TextUtils.isEmpty(ContactBackupUtils.account)){
				// Unchecking here fires this listener again with isChecked false, which saves
				// false once more.
				guide.autoBackupCheck.setChecked(false);
				AppPrefs2.getInstance2(guide)
				.contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, false);
				Intent intent = new Intent(guide, ContactAccountLogin.class);
				intent.putExtra("session", 3);
				guide.startActivity(intent);
			}else{
				AppPrefs2.getInstance2(guide)
				.contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, true);
			}
		}else{
			AppPrefs2.getInstance2(guide)
			.contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, false);
		}
	}
}
