/*
 * Dialog button handler that opens the system location source settings from the remote intro
 * screen.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostRemoteIntro intro;

    LocationSettingsListener(AntiLostRemoteIntro introScreen)
    {  this.intro = introScreen;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The new-task flag starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intro.startActivity(intent);
    }
}
