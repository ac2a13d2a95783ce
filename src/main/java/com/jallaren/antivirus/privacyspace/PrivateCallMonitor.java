/*
 * Singleton that acts on incoming calls from private contacts and moves call log entries into the
 * private store. onPhoneState is the entry point. When ringing, it saves the ringer mode and runs
 * the action chosen by the record's state, which may silence the ringer, send the user home, hang
 * up, or hang up and send an automatic SMS reply. When idle or off-hook, it restores the saved
 * ringer mode if it had silenced it. The constructor registers a call log observer that reports to
 * a handler with code 301, and copySmsFromSystem moves call log rows and stops early after pause.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.jallaren.android.CallLogProvider;
import com.jallaren.android.ContactsHelper;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

public class PrivateCallMonitor {

    CallLogProvider callLogProvider;
    private TelecomManager telephony;
    Context context;
    ContactsHelper contactHelper;
    CallSmsStore recordStore;
    private static PrivateCallMonitor instance;
    /**
     * Set when state 2 silenced the ringer while ringing, so the next idle or off-hook state
     * restores the saved mode.
     */
    private boolean ringerSilenced = false;
    /**
     * Same role as ringerSilenced but for state 1; either flag triggers the restore.
     */
    private boolean smsSilenced = false;
    private ContentObserver observer;
    ContactDatabase dbHelper;
    /**
     * Number of the current call for states 3 and 4; empty for other states or when ringing comes
     * with no record.
     */
    String currentAddress;
    /**
     * Ringer mode read at each ringing event, and put back after the call when one of the silence
     * flags is set.
     */
    private int ringerMode;
    private AudioManager audioManager;
    /**
     * Checked on each row of copySmsFromSystem; pause sets it and resume clears it.
     */
    private boolean paused = false;
    PrefsWrapper settings = null;

    private PrivateCallMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.telephony = (TelecomManager) this.context
                .getSystemService(Context.TELECOM_SERVICE);
        this.dbHelper = ContactDatabase
                .getInstance(this.context.getApplicationContext());
        this.recordStore = CallSmsStore.getInstance(this.context);
        callLogProvider = new CallLogProvider(context);
        contactHelper = new ContactsHelper(context);
        // The handler field's initializer runs before this constructor body, so the observer is
        // created with a ready CallLogHandler.
        observer = callLogProvider.createObserver(handler, 301);
        callLogProvider.registerObserver(observer);
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        settings = AppPrefs2.getInstance2(context).privacySpacePrefs;
    }

    /**
     * Only the first caller's context is used; it goes to the call log provider, the contacts
     * helper and the preferences, and later contexts are ignored.
     */
    public static synchronized PrivateCallMonitor getInstance(Context ctx) {
        if (instance == null) {
            instance = new PrivateCallMonitor(ctx);
        }
        return instance;
    }
   /**
    * Runs while ringing. States 1 and 2 silence the ringer unless the saved mode is already
    * silent, and record whether they did, so the later restore happens only when needed. State 2
    * also waits 500 ms and then starts the home screen. States 3 and 4 hang up and keep the
    * caller's number.
    */
   private void handleAction(MessageRecord record) {
        switch (record.state) {
        case 1:
            currentAddress = "";
            int temp = ringerMode;
            if (temp != AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                smsSilenced = true;
            } else {
                smsSilenced = false;
            }
            break;
        case 2:
            currentAddress = "";
            int tempMode = ringerMode;
            if (tempMode != AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                ringerSilenced = true;
            } else {
                ringerSilenced = false;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is required because the context here is the application
            // context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            break;
        case 3:
            endCall();
            currentAddress = record.phone;
            // The reply is sent and stored on its own thread, so the send and the database insert
            // do not run on the caller's thread.
            SmsSaveThread smsSaveThread = new SmsSaveThread(this, record);
            smsSaveThread.start();
            break;
        case 4:
            endCall();
            currentAddress = record.phone;
            break;
        default:
            currentAddress = "";
            break;
        }
    }

    /**
     * Hangs up through the telecom service; does nothing when that service was not obtained.
     */
    private void endCall() {
        try {
            if (telephony != null) {
                telephony.endCall();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the system missed-call notification; any exception, including a missing permission,
     * is printed and ignored.
     */
    final void cancelMissedCallNotification() {
        try {
            if (telephony != null) {
                telephony.cancelMissedCallsNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the system call log rows for a number into the private store and returns how many were
     * moved. Only incoming, outgoing and missed rows count; other types stay in the system log.
     * Each row is inserted into the store before its system row is deleted, and the number itself
     * is stored as the name.
     */
    public int copySmsFromSystem(String number) {
        int ret = 0;
        Cursor c = callLogProvider.queryCallsByNumber(number);
        if (c != null) {
            while (true) {
                // Stop query & copy when user paused import
                if (c.moveToNext() && !paused) {
                    int type = c.getInt(c.getColumnIndex("type"));
                    if (type == CallLog.Calls.INCOMING_TYPE
                            || type == CallLog.Calls.OUTGOING_TYPE
                            || type == CallLog.Calls.MISSED_TYPE) {
                        ContentValues values = new ContentValues();
                        values.put("name", number);
                        values.put("address", number);
                        values.put("type", type);
                        values.put("duration",
                                        c.getInt(c.getColumnIndex("duration")));
                        values.put("date", c.getLong(c.getColumnIndex("date")));
                        // The system column "new" is 1 for an unseen entry: a new missed call is
                        // stored unread (0) and other new calls are stored read (1); when "new" is
                        // not 1, no read value is put.
                        int isRead = c.getInt(c.getColumnIndex("new"));
                        if (isRead == 1) {
                            if (type == CallLog.Calls.MISSED_TYPE)
                                values.put("read", 0);
                            else
                                values.put("read", 1);
                        }

                        recordStore.insertCallLog(values);

                        long id = c.getLong(c.getColumnIndex("_id"));
                        callLogProvider.deleteCallLog(id);
                        ret++;
                    }
                } else {
                    // Reached on the last row or when paused, so a paused copy returns the partial
                    // count and the remaining rows stay in the system log.
                    break;
                }
            }
            c.close();
        }
        return ret;
    }

    public CallLogProvider getCallLogProvider() {
        return callLogProvider;
    }

    /**
     * Call on each telephony state change. The ringer mode is saved on every ringing event, even
     * when the record is null. After a restore both flags are cleared, so a second idle or
     * off-hook event changes nothing.
     */
    public void onPhoneState(int phoneState, MessageRecord record) {
        if (phoneState == TelephonyManager.CALL_STATE_RINGING) {
            ringerMode = audioManager.getRingerMode();
            if (record != null)
                handleAction(record);
            else
                currentAddress = "";
        } else if (phoneState == TelephonyManager.CALL_STATE_IDLE
                || phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (ringerSilenced || smsSilenced) {
                audioManager.setRingerMode(ringerMode);
                ringerSilenced = false;
                smsSilenced = false;
            }
        }
    }

    /**
     * Posts a notification only when the missed-call setting is 0 or 1, each with its own icon
     * from activeIcons; any other value, such as 2, posts none. Vibration for 1000 ms follows its
     * own setting, apart from the notification choice.
     */
    public void notifyIncoming(MessageRecord record) {

        int setting = settings.getInt(PrivacyKey.intMissedCallNotify);
        if (setting == 0) {
            PrivacySpaceActivity.notifyIfNotRunning(context, record,
                    PrivacySetActivity.activeIcons[0]);
        } else if (setting == 1) {
            PrivacySpaceActivity.notifyIfNotRunning(context, record,
                    PrivacySetActivity.activeIcons[1]);
        }

        if (settings.getBoolean(PrivacyKey.bVibrate)) {
            Vibrator vibrator = (Vibrator) context.
                    getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        }

    }

    /**
     * Both methods use the one observer created in the constructor, which already registers it
     * once there.
     */
    public void registerObserver() {
        callLogProvider.registerObserver(observer);
    }

    public void unregisterObserver(){
        callLogProvider.unregisterObserver(observer);
    }

    Handler handler = new CallLogHandler(this);

    /**
     * Stops copySmsFromSystem at its next row; resume clears the flag so later copies run in full.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

}
