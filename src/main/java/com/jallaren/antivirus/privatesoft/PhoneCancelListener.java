/*
 * Cancels phone number entry in PrivacyPhoneNum: it dismisses the dialog if present, sets the
 * field to null so onDestroy skips a second dismiss, and finishes the activity without saving.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

class PhoneCancelListener implements View.OnClickListener
{
	final PrivacyPhoneNum parentInstance;

	PhoneCancelListener(PrivacyPhoneNum activityInstance)
	{
		parentInstance = activityInstance;
	}

	@Override
	public void onClick(View view)
	{
		if (parentInstance.dialog != null)
		{
			parentInstance.dialog.dismiss();
			parentInstance.dialog = null;
		}

		parentInstance.finish();
	}
}
