/*
 * Cancel handler for the location dialog that stops location updates before finishing the screen,
 * so updates do not keep running after it closes.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

class MyLocationCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final AntiLostMyLocation location;

    MyLocationCancelListener(AntiLostMyLocation locationScreen)
    {  this.location = locationScreen;
    }

    public void onCancel(DialogInterface dialog)
    {
        location.stopLocationUpdates();
        location.finish();
    }
}
