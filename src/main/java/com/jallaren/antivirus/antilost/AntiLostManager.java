package com.jallaren.antivirus.antilost;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsFilter;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.List;
import java.util.Timer;

/**
 * The anti-theft engine run by MainService while protection is on (or the phone is locked).
 *
 * Remote commands arrive by SMS from any phone as "#&lt;command&gt;#&lt;password&gt;", where the command
 * is lock, alarm, locate or wipe (any case, blanks around the parts ignored) and the password is
 * the anti-theft password. A lock command may carry the text for the lock screen after a third
 * '#': "#lock#&lt;password&gt;#&lt;message&gt;". A matching SMS is swallowed and handed to MainService as
 * command 19, which calls onCommandIntent:
 * - lock: the password overlay (AntiLostLock) is kept in front until the password is typed;
 * - alarm: the alarm tune plays at full volume for a minute, then the sender gets a text;
 * - locate: GPS and network fixes are collected for up to a minute and the sender gets the link
 *   of the location page (the page AntiLostMyLocation opens) by text;
 * - wipe: files on /sdcard, SMS/MMS, contacts, call log, credentials and accounts are erased.
 */
public class AntiLostManager implements SmsFilter, LocationCallback
{
    public static final String EXTRA_SENDER = "sender";
    public static final String EXTRA_BODY = "body";

    private static final long LOCATE_TIMEOUT = 60 * 1000L;

    /**
     * True while the remote alarm plays; VolumeMaxRunnable holds the volume up while it is set.
     */
    static boolean alarmActive = false;
    private static MediaPlayer alarmPlayer = null;

    final Context context;
    final PrefsWrapper preferences;
    /** Phone number of the last accepted command; replies go there. */
    String senderAddress;
    /** Text shown on the lock screen. */
    String commandMessage;
    /** Best fix of the running locate request. */
    Location lastLocation;

    private LocationManager locationManager;
    private ProviderLocationListener[] locationListeners;
    private Timer locateTimer;
    private Thread lockMonitor;

    public AntiLostManager(Context context)
    {
        this.context = context.getApplicationContext();
        preferences = AppPrefs2.getInstance2(this.context).antiLostPrefs;
        SmsInterceptor.getInstance(this.context).addFilter(this);

        // A lock survives a restart of the service or the phone.
        if (preferences.getBoolean(AntiTheftKey.lock, false))
        {
            commandMessage = preferences.getString(AntiTheftKey.usermsg, "");
            startLockMonitor();
        }
    }

    /**
     * Turns the protection on. Without a password (6 to 10 characters) or a security number the
     * first-time setup screens are opened instead (they turn the protection on when done) and
     * false is returned.
     */
    public static boolean enableAntiLost(Context context)
    {
        PrefsWrapper prefs = AppPrefs2.getInstance2(context).antiLostPrefs;
        String password = prefs.getSecureString(AntiTheftKey.password);
        Intent intent = null;
        if (password == null || password.length() < 6 || password.length() > 10)
        {
            intent = new Intent(context, AntiLostSetPwd.class);
        } else if (TextUtils.isEmpty(prefs.getSecureString(AntiTheftKey.securitynum)))
        {
            intent = new Intent(context, AntiLostSetSecurityNum.class);
        }
        if (intent != null)
        {
            intent.putExtra("type", 1);
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return false;
        }

        CommonUtils.showAppNotification(context, context.getString(R.string.app_notification));
        prefs.setBoolean(AntiTheftKey.start, true);
        prefs.setBoolean(AntiTheftKey.running, true);
        context.startService(MainService.createCommandIntent(context, MainService.COMMAND_ANTI_THEFT));
        return true;
    }

    /**
     * Stops the remote alarm, if it plays.
     */
    public static synchronized void stopAlarm()
    {
        alarmActive = false;
        if (alarmPlayer != null)
        {
            try
            {
                alarmPlayer.stop();
            } catch (IllegalStateException e)
            {
            }
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }

    /**
     * Ends the remote lock after the right password was typed on the lock screen.
     */
    public static void cancelDefender(Context context)
    {
        PrefsWrapper prefs = AppPrefs2.getInstance2(context).antiLostPrefs;
        prefs.setBoolean(AntiTheftKey.lock, false);
        prefs.setBoolean(AntiTheftKey.defenderrunning, false);
        prefs.setString(AntiTheftKey.usermsg, "");
    }

    /**
     * Splits a command SMS into {command, password, message}, or returns null when the text is
     * not a command. The command is lower case; the message is null when absent.
     */
    static String[] parseCommand(String body)
    {
        if (body == null)
        {
            return null;
        }
        String text = body.trim();
        if (!text.startsWith("#"))
        {
            return null;
        }
        String[] parts = text.substring(1).split("#", 3);
        if (parts.length < 2)
        {
            return null;
        }
        String command = parts[0].trim().toLowerCase();
        if (!command.equals("lock") && !command.equals("alarm") && !command.equals("locate")
                && !command.equals("wipe"))
        {
            return null;
        }
        String message = parts.length > 2 ? parts[2].trim() : null;
        return new String[] { command, parts[1].trim(), message };
    }

    private boolean isPasswordValid(String password)
    {
        String saved = preferences.getSecureString(AntiTheftKey.password);
        return !TextUtils.isEmpty(saved) && saved.equals(password);
    }

    @Override
    public boolean matches(String phone, String body)
    {
        String[] command = parseCommand(body);
        if (command == null || !isPasswordValid(command[1]))
        {
            return false;
        }
        Intent intent = MainService.createCommandIntent(context, MainService.COMMAND_ANTI_THEFT_SMS);
        intent.putExtra(EXTRA_SENDER, phone);
        intent.putExtra(EXTRA_BODY, body);
        context.startService(intent);
        return true;
    }

    /**
     * Sent messages are never commands.
     */
    @Override
    public boolean matches(long time, String phone, String body)
    {
        return false;
    }

    @Override
    public int getPriority()
    {
        // Ahead of the privacy space (100) and traffic adjust (80) filters.
        return 200;
    }

    /**
     * Runs one command SMS handed over by MainService (command 19).
     */
    public void onCommandIntent(Context ctx, Intent intent)
    {
        String[] command = parseCommand(intent.getStringExtra(EXTRA_BODY));
        if (command == null || !isPasswordValid(command[1]))
        {
            return;
        }
        senderAddress = intent.getStringExtra(EXTRA_SENDER);

        if (command[0].equals("lock"))
        {
            lock(command[2]);
        } else if (command[0].equals("alarm"))
        {
            alarm();
        } else if (command[0].equals("locate"))
        {
            startLocating();
        } else if (command[0].equals("wipe"))
        {
            new Thread(new FactoryResetRunnable(this, context)).start();
        }
    }

    /**
     * Called when protection is turned off or the service ends.
     */
    public void shutdown()
    {
        SmsInterceptor.getInstance(context).removeFilter(this);
        stopLocating();
        stopAlarm();
    }

    private void lock(String message)
    {
        commandMessage = message == null ? "" : message;
        preferences.setString(AntiTheftKey.usermsg, commandMessage);
        preferences.setBoolean(AntiTheftKey.lock, true);
        preferences.setBoolean(AntiTheftKey.defenderrunning, true);
        startLockMonitor();
    }

    private synchronized void startLockMonitor()
    {
        if (lockMonitor == null || !lockMonitor.isAlive())
        {
            lockMonitor = new Thread(new LockMonitorRunnable(this));
            lockMonitor.start();
        }
    }

    private void alarm()
    {
        synchronized (AntiLostManager.class)
        {
            if (alarmActive)
            {
                return;
            }
            alarmActive = true;
            alarmPlayer = new MediaPlayer();
            try
            {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                String packageName = context.getResources().getResourcePackageName(R.raw.alramsong);
                alarmPlayer.setDataSource(context,
                        Uri.parse("android.resource://" + packageName + "/" + R.raw.alramsong));
                alarmPlayer.prepare();
                alarmPlayer.setLooping(true);
                alarmPlayer.start();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        new Thread(new VolumeMaxRunnable(this)).start();
    }

    private synchronized void startLocating()
    {
        stopLocating();
        lastLocation = null;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        locationListeners = new ProviderLocationListener[] {
                new ProviderLocationListener(telephonyManager, locationManager, LocationManager.GPS_PROVIDER, this),
                new ProviderLocationListener(telephonyManager, locationManager, LocationManager.NETWORK_PROVIDER, this) };
        for (int i = 0; i < locationListeners.length; i++)
        {
            try
            {
                locationManager.requestLocationUpdates(locationListeners[i].provider, 5000, 0,
                        locationListeners[i], Looper.getMainLooper());
            } catch (SecurityException e)
            {
            } catch (IllegalArgumentException e)
            {
            }
        }
        locateTimer = new Timer();
        locateTimer.schedule(new LockTimerTask(this), LOCATE_TIMEOUT);
    }

    /**
     * Ends the running locate request, if any.
     */
    synchronized void stopLocating()
    {
        if (locateTimer != null)
        {
            locateTimer.cancel();
            locateTimer = null;
        }
        if (locationManager != null && locationListeners != null)
        {
            for (int i = 0; i < locationListeners.length; i++)
            {
                try
                {
                    locationManager.removeUpdates(locationListeners[i]);
                } catch (Exception e)
                {
                }
            }
        }
        locationListeners = null;
    }

    /**
     * A GPS fix answers at once; a network fix is kept until GPS answers or the time runs out.
     */
    @Override
    public void onLocation(String provider, boolean success, Location loc)
    {
        if (!success || loc == null)
        {
            return;
        }
        synchronized (this)
        {
            if (locationListeners == null)
            {
                return;
            }
            if (lastLocation == null || LocationManager.GPS_PROVIDER.equals(provider))
            {
                lastLocation = loc;
            }
        }
        if (LocationManager.GPS_PROVIDER.equals(provider))
        {
            stopLocating();
            sendLocation(loc);
        }
    }

    /**
     * Texts the location page link to the sender of the locate command. Without a fix the last
     * known location (or none) is used, so the page can still place the phone by its cell.
     */
    void sendLocation(Location location)
    {
        if (TextUtils.isEmpty(senderAddress))
        {
            return;
        }
        if (location == null)
        {
            location = getLastKnownLocation();
        }
        final String text = buildLocationUrl(location);
        final String address = senderAddress;
        new Thread()
        {
            public void run()
            {
                SmsInterceptor.sendMultipartSms(context, text, Boolean.valueOf(false), address);
            }
        }.start();
    }

    private Location getLastKnownLocation()
    {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
        for (int i = 0; i < providers.length; i++)
        {
            try
            {
                Location loc = lm.getLastKnownLocation(providers[i]);
                if (loc != null)
                {
                    return loc;
                }
            } catch (Exception e)
            {
            }
        }
        return null;
    }

    /**
     * The same location page AntiLostMyLocation opens: q = cell data, coordinates (4 decimals)
     * and model, ck = MD5 of q.
     */
    private String buildLocationUrl(Location location)
    {
        double latitude = 0, longitude = 0;
        if (location != null)
        {
            latitude = (int) (location.getLatitude() * 10000) / 10000.0;
            longitude = (int) (location.getLongitude() * 10000) / 10000.0;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        String mcc = "", mnc = operator == null ? "" : operator;
        if (operator != null && operator.length() > 2)
        {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        CellLocation cell = null;
        try
        {
            cell = tm.getCellLocation();
        } catch (Exception e)
        {
        }
        String para;
        String base;
        if (cell instanceof CdmaCellLocation)
        {
            CdmaCellLocation cdma = (CdmaCellLocation) cell;
            para = mcc + "," + cdma.getNetworkId() + "," + cdma.getSystemId() + "," + cdma.getBaseStationId()
                    + ",-60,5555," + latitude + "," + longitude + "," + Build.MODEL;
            base = AppConfig.myCdmaUrl;
        } else
        {
            int lac = 0, cid = 0;
            if (cell instanceof GsmCellLocation)
            {
                lac = ((GsmCellLocation) cell).getLac();
                cid = ((GsmCellLocation) cell).getCid();
            }
            para = mcc + "," + mnc + "," + lac + "," + cid + "," + latitude + "," + longitude + "," + Build.MODEL;
            base = AppConfig.myUrl;
        }
        return base + "?q=" + para + "&ck=" + CommonUtils.getMd5Code(para);
    }

    /**
     * False while the emergency dialer or a call screen is in front, which the lock must not
     * cover.
     */
    boolean isNotInEmergencyCall()
    {
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
            {
                String top = tasks.get(0).topActivity.getClassName();
                if (top.equalsIgnoreCase("com.android.phone.EmergencyDialer")
                        || top.equalsIgnoreCase("com.android.phone.InCallScreen"))
                {
                    return false;
                }
            }
        } catch (Exception e)
        {
        }
        return true;
    }

    /**
     * Removes every account on the phone (part of the remote wipe).
     */
    void clearAccounts()
    {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccounts();
        for (int i = 0; i < accounts.length; i++)
        {
            try
            {
                am.removeAccount(accounts[i], null, null, null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
