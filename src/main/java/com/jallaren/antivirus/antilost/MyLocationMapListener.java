/*
 * Dialog button handler that opens the location URL built by the location screen in any app that
 * handles ACTION_VIEW. If no location was available, it also shows a short hint toast. It then
 * finishes the screen.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class MyLocationMapListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostMyLocation location;

    MyLocationMapListener(AntiLostMyLocation locationScreen)
    {  this.location = locationScreen;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String geoUrl = location.buildLocationUrl();

        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUrl));
        location.startActivity(geoIntent);

        // The map is opened whether or not a location was found; the toast is added only in the
        // unavailable case.
        if(location.locationUnavailable == true)
        {
            Toast toast = Toast.makeText(location.getApplicationContext(), R.string.antilost_location_info, Toast.LENGTH_SHORT);
            // The toast sits at the bottom centre, raised 100 pixels from the edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.show();

        }  // endif

        location.finish();
    }
}
