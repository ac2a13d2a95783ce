/*
 * Button handler that declines the update: it resets the stored update type to 0, cancels any
 * running check, then leaves through exitUpdate, which saves the reply's settings and finishes.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppPrefs;

class SkipUpdateClickListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdate activity;

    SkipUpdateClickListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppPrefs.setSoftwareUpdateType(activity.getApplicationContext(), 0);
        if (activity.updateChecker != null) {
            activity.updateChecker.cancel();
        }

        activity.exitUpdate();
    }
}
