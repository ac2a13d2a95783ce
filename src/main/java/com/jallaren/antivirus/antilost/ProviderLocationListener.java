package com.jallaren.antivirus.antilost;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Listens to one location provider and keeps its latest fix. Each new fix is reported to the
 * callback under the provider's name.
 */
class ProviderLocationListener implements LocationListener
{
    final String provider;
    private final LocationManager locationManager;
    private final LocationCallback callback;
    private Location location;

    ProviderLocationListener(TelephonyManager telephonyManager, LocationManager locationManager, String provider,
            LocationCallback callback)
    {
        this.locationManager = locationManager;
        this.provider = provider;
        this.callback = callback;
    }

    /**
     * The latest fix of this provider; before the first one, the provider's last known location.
     * Null when neither exists.
     */
    Location getLocation()
    {
        if (location != null)
        {
            return location;
        }
        try
        {
            return locationManager == null ? null : locationManager.getLastKnownLocation(provider);
        } catch (Exception e)
        {
            return null;
        }
    }

    public void onLocationChanged(Location loc)
    {
        if (loc == null)
        {
            return;
        }
        location = loc;
        if (callback != null)
        {
            callback.onLocation(provider, true, loc);
        }
    }

    public void onProviderDisabled(String name)
    {
    }

    public void onProviderEnabled(String name)
    {
    }

    public void onStatusChanged(String name, int status, Bundle extras)
    {
    }
}
