/*
 * Positive-button handler for the update prompt, which starts the download on the activity.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppPrefs;

class ConfirmUpdateClickListener implements DialogInterface.OnClickListener
{

    final SoftwareUpdate activity;

    ConfirmUpdateClickListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A stored value of 1 from this preference read is reset to 0 before downloading; other
        // values are left unchanged.
        if (AppPrefs.getIntPrefWithDefault(activity.getApplicationContext(), 0) == 1) {
            AppPrefs.setSoftwareUpdateType(activity.getApplicationContext(), 0);
        }
        activity.startDownload();
    }

}
