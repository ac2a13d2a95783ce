/*
 * Keeps the need_auto_backup contact preference in step with the auto-backup check box. A check is
 * honored only when ContactBackupUtils.account is non-empty. Without an account, the box is
 * unchecked again, a short tip toast is shown and the preference is stored as false. Clearing the
 * box always stores false. Every path ends by refreshing the panel's summary text.
 */
package com.jallaren.antivirus.securityreport;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.contact.ContactBackupUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;

class AutoBackupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityReportPanel	activity;

	AutoBackupCheckListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// TextUtils.isEmpty treats a null account and an empty account alike, so both count as
			// no backup account.
			if (TextUtils.isEmpty(ContactBackupUtils.account)) {
				activity.autoBackupCheckBox.setChecked(false);
				Toast.makeText(
						activity.activity.getApplicationContext(),
						R.string.security_report_tips_38, Toast.LENGTH_SHORT)
						.show();
				AppPrefs2
						.getInstance2(activity.activity)
						.contactPrefs
						.setBoolean(ContactBackupKey.need_auto_backup, false);
			} else {
				AppPrefs2
						.getInstance2(activity.activity)
						.contactPrefs
						.setBoolean(ContactBackupKey.need_auto_backup, true);
			}
			
		} else {
			AppPrefs2.getInstance2(activity.activity).contactPrefs
					.setBoolean(ContactBackupKey.need_auto_backup, false);
		}
		activity.updateSummaryText();
	}
}
