/*
 * Handles the confirm button of the software update prompt: when the stored update type is 1 it
 * resets the type to 0 and cancels the notification through NotificationHelper, and in every case
 * it then opens the update screen with the UpdateSoftware extra set to true.
 */
package com.jallaren.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.softupdate.SoftwareUpdate;

class SoftwareUpdateConfirmListener implements DialogInterface.OnClickListener {
	
	private final MainPage owner;

	SoftwareUpdateConfirmListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsWrapper jallarenPrefs = AppPrefs2.getInstance2(owner.activity).jallarenPrefs;
        // A type that was never set reads as 0, which skips both the reset and the cancel.
        int softwareUpdateType = jallarenPrefs.getInt(PreferenceKey.softwareupdatetype, 0);
        // clear a pending update notification before opening the update screen
        if (softwareUpdateType == 1) {
            // Because the type is reset first, later checks of it no longer see 1.
            jallarenPrefs.setInt(PreferenceKey.softwareupdatetype, 0);
            NotificationHelper.cancelNotification((NotificationManager)owner.activity.getSystemService(Context.NOTIFICATION_SERVICE));
        }
        Intent softUpdateIntent = new Intent(owner.activity, SoftwareUpdate.class);
        softUpdateIntent.putExtra("UpdateSoftware", true);
        owner.activity.startActivity(softUpdateIntent);
    }
}
