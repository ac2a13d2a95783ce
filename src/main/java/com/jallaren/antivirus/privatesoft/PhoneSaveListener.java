/*
 * Saves the phone number typed in PrivacyPhoneNum under PreferenceKey.phonenum, dismisses and
 * clears the dialog, finishes the activity, and then calls AppLauncher.sendCommand30 with false.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;

class PhoneSaveListener implements View.OnClickListener
{
	final PrivacyPhoneNum parentInstance;

	PhoneSaveListener(PrivacyPhoneNum activityInstance)
	{
		parentInstance = activityInstance;
	}

	@Override
	public void onClick(View view)
	{
		// Surrounding spaces are trimmed before storing; PrivacyPhoneNum enables the OK button
		// once this trimmed text is non-empty.
		String phone = parentInstance.phoneEdit.getText().toString().trim();
		AppPrefs.setStringPref(parentInstance.getApplicationContext(),
				PreferenceKey.phonenum, phone);
		if (parentInstance.dialog != null)
		{
			parentInstance.dialog.dismiss();
			parentInstance.dialog = null;
		}
		parentInstance.finish();

		AppLauncher.sendCommand30(parentInstance, false);
	}
}
