/*
 * Handles the dismiss button of the software update prompt by resetting the stored update type to
 * 0 and cancelling the notification through NotificationHelper. Unlike the confirm listener, which
 * does this only when the type is 1, it does so every time, and it opens no screen.
 */
package com.jallaren.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;

class SoftwareUpdateDismissListener implements DialogInterface.OnClickListener {
	
	private final MainPage owner;

	SoftwareUpdateDismissListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs2.getInstance2(owner.activity).jallarenPrefs.setInt(PreferenceKey.softwareupdatetype, 0);
        NotificationHelper.cancelNotification((NotificationManager)owner.activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
