/*
 * Close button handler that does the same as MyLocationCancelListener: it stops location updates
 * on the location screen and then finishes it.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

class MyLocationCloseListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostMyLocation location;

    MyLocationCloseListener(AntiLostMyLocation locationScreen)
    {  this.location = locationScreen;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        location.stopLocationUpdates();
        location.finish();
    }
}
