/*
 * Shows a dialog offering to display the phone's location, and meanwhile collects fixes from GPS
 * and network listeners so a signed query URL can be built from the newest fix plus the current
 * cell tower. onCreate creates the two ProviderLocationListener objects in a fixed order, with GPS
 * at index 0 and network at index 1, then starts updates. getBestLocation scans them in that
 * order, so a GPS fix wins over a network fix. buildLocationUrl adds TelephonyManager cell data,
 * appends an MD5 checksum of the parameter string and sets locationUnavailable as a side effect.
 * stopLocationUpdates runs on every onLocation callback and again in onDestroy.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.Window;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;

public class AntiLostMyLocation extends Activity implements LocationCallback {
    private TelephonyManager telephonyManager = null;

    private LocationManager locationManager = null;
    private ProviderLocationListener[] locationListeners = null;
    /**
     * Rewritten by each buildLocationUrl call: true only when latitude, longitude, LAC and CID are
     * all zero. On the CDMA path LAC and CID are never read and stay 0, so there the flag depends
     * on the coordinates alone.
     */
    Boolean locationUnavailable = false;
    
    /**
     * Registers GPS first, then network, each at 5000 ms with no minimum distance. Each request
     * has its own try, so a SecurityException or IllegalArgumentException from one provider does
     * not stop the other from being registered. locationListeners must already be filled by
     * onCreate.
     */
    private void startLocationUpdates() {
        if(locationManager != null) {
            try {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 5000, 0,
                        locationListeners[0]);
            } catch(SecurityException e) {
            } catch(IllegalArgumentException e) {
            }
            
            try {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 5000, 0,
                        locationListeners[1]);
            } catch(SecurityException e) {
            } catch(IllegalArgumentException e) {
            }
        }
    }

    /**
     * Errors are swallowed per listener, so a failure on one does not skip removing the other.
     * This runs from both onLocation and onDestroy, so it can run more than once.
     */
    final void stopLocationUpdates() {
        if(locationManager != null) {
            for(int i = 0; i < locationListeners.length; ++i) {
                try {
                    locationManager.removeUpdates(locationListeners[i]);
                } catch(Exception ex) {
                }
            }
        }
    }
    
    /**
     * Returns the first non-null location in array order, so GPS takes precedence over network;
     * returns null when neither listener has a location.
     */
    private Location getBestLocation() {
        Location result = null;
        for(int i = 0; i < locationListeners.length; ++i) {
            result = locationListeners[i].getLocation();
            if(result != null) break;
        }
        return result;
    }

    final String buildLocationUrl() {
        Location location = getBestLocation();

        // Zero is what the later truncation and the locationUnavailable test treat as "no fix", so
        // these defaults stand when getBestLocation returns null.
        double latitude = 0, longitude = 0;
        if(location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        TelephonyManager tm = (TelephonyManager)getSystemService(
                Context.TELEPHONY_SERVICE);

        int baseStationID = 0, networkID = 0, systemID = 0;
        String mcc = "", mnc = "";
        // getNetworkOperator is MCC followed by MNC. The first three characters become mcc and the
        // rest mnc, e.g. "12345" gives mcc "123" and mnc "45". A value of exactly three characters
        // gives an empty mnc. Shorter or null values go whole into mnc, and mcc stays empty.
        String imei = tm.getNetworkOperator();
        if(imei != null && imei.length() > 2) {
            mcc = imei.substring(0, 3);
            mnc = imei.substring(3);
        } else {
            mnc = imei;
        }
        
        int cid = 0, lac = 0;
        // The CDMA path is taken when either the network type or the phone type is CDMA, and the
        // cell location is cast to match. The same test is repeated below so the query layout
        // matches the fields read here.
        if(tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA ||
                tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            CdmaCellLocation cl =
                (CdmaCellLocation)tm.getCellLocation();
            if(cl != null) {
                baseStationID = cl.getBaseStationId();
                networkID = cl.getNetworkId();
                systemID = cl.getSystemId();
            }
        } else {
            GsmCellLocation gsl = (GsmCellLocation)tm.getCellLocation();
            if(gsl != null) {
                cid = gsl.getCid();
                lac = gsl.getLac();
            }
        }

        if (latitude != 0 || longitude != 0) {
            // Keeps four decimals by truncating toward zero, e.g. 39.123456 → 391234.56 → 391234 →
            // 39.1234, and -116.98765 → -116.9876.
            latitude = (int)(latitude * 10000)/10000.0;
            longitude = (int)(longitude * 10000)/10000.0;
        }
        
        String sourceID = Build.MODEL;
        
        String google = "" ;
        if(tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA ||
                tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // CDMA layout, comma-separated: mcc, network id, system id, base station id, two fixed
            // values, latitude, longitude, device model. ck is computed over exactly the text sent
            // as q, so both must come from the same para string.
            String para = mcc + "," + networkID + "," + systemID + "," + baseStationID + ",-60,5555" + "," + latitude + "," + longitude + "," + sourceID;
            String ck = CommonUtils.getMd5Code(para);
            google = AppConfig.myCdmaUrl + "?q=" + para + "&ck=" + ck ;          
        } else {
            // GSM layout, comma-separated: mcc, mnc, lac, cid, latitude, longitude, device model;
            // ck is the MD5 of this same string.
            String para = mcc + "," + mnc + "," + lac + "," + cid + "," + latitude + "," + longitude + "," + sourceID;
            String ck = CommonUtils.getMd5Code(para);
            google = AppConfig.myUrl + "?q=" + para + "&ck=" + ck ;
        }
        if(latitude == 0 && longitude == 0&&lac ==0&&cid ==0){
        	locationUnavailable =true;
        }
        else{
        	locationUnavailable = false;
        }
        return google;
    }
    
    /**
     * Stops both providers on any callback, whichever provider reported and whatever the ok flag.
     */
    @Override
    public void onLocation(String provider, boolean ok, Location location) {
        stopLocationUpdates();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.telephonyManager = (TelephonyManager)getSystemService(
                Context.TELEPHONY_SERVICE);
        
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Index order matters: startLocationUpdates registers [0] with GPS and [1] with network,
        // and getBestLocation prefers [0].
        locationListeners = new ProviderLocationListener[2];
        locationListeners[0] = new ProviderLocationListener(
                telephonyManager, locationManager, LocationManager.GPS_PROVIDER,
                this);
        locationListeners[1] = new ProviderLocationListener(
                telephonyManager, locationManager,
                LocationManager.NETWORK_PROVIDER, this);
        
        // Updates start before the dialog is shown, so fixes can arrive while the user reads it.
        startLocationUpdates();
        
     OnClickListener buttonClickListener = new MyLocationMapListener(this);
     OnClickListener closeListener = new MyLocationCloseListener(this);
     String msg = getResources().getString(R.string.anti_lost_my_location_msg);
     AlertDialog.Builder builder = DialogHelper.createBuilder(this);
     builder.setTitle(R.string.anti_lost_my_location_show);
     builder.setMessage(msg);
     builder.setPositiveButton(R.string.anti_lost_location_map, buttonClickListener);
     builder.setNegativeButton(R.string.str_cancel, closeListener);
     // Handles dismissal by back key or outside touch separately from the negative button.
     builder.setOnCancelListener(new MyLocationCancelListener(this));
     builder.show();
    }
    
    @Override
    public void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
}
