package com.jallaren.antivirus.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsFilter;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.ScanConfig;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.ui.TrafficAdjustManualActivity;

import java.util.Timer;

/**
 * Sends a query SMS and watches incoming SMS for the reply through SmsInterceptor. The running
 * flag allows only one query at a time.
 */
public class TrafficAdjustService extends Service implements SmsFilter {

    private Intent queryIntent;
    boolean running = false;
    private boolean background = false;
    private Timer timer;

    /**
     * Clears the auto-adjust setting. For a foreground run only, it also marks the adjust as
     * failed and posts notification 300002, which opens TrafficAdjustManualActivity.
     */
    final void showAdjustResult() {
        boolean autoAdjust = AppPrefs2.getInstance2(this).trafficPrefs.getBoolean(TrafficSettings.auto_adjust_traffic, false);
        AppPrefs2.getInstance2(this).trafficPrefs.setBoolean(TrafficSettings.auto_adjust_traffic, false);
        if (!background) {
            AppPrefs2.getInstance2(this).trafficPrefs.setBoolean(TrafficSettings.traffic_adjust_succeed, false);
            Intent intent = new Intent();
            intent.setClass(this, TrafficAdjustManualActivity.class);
            if (autoAdjust) {
                intent.putExtra("showdialog", R.string.traffic_adjust_autoresultfail);
            } else {
                intent.putExtra("showdialog", R.string.traffic_adjust_manualresultfail);
            }
            CommonUtils.notifyWithIdAndIntent(getApplicationContext(), intent, getString(R.string.traffic_adjust_autoresultfail),
                    getString(R.string.traffic_adjust_notify), R.drawable.statusbar, 300002);
        }
    }

    /**
     * Collects reply texts into one stored string. The first reply is stored as is; a later one is
     * appended unless it matches the stored text or is already contained in it, ignoring case.
     * Stored "AB" with reply "b" stays "AB", and with reply "C" becomes "ABC".
     */
    private void saveSmsResult(String result) {
        PrefsWrapper prefsWrapper = AppPrefs2.getInstance2(this).trafficPrefs;
        String sms_result = prefsWrapper.getString(TrafficSettings.traffic_adjust_sms_result);
        if (sms_result.trim().equals("")) {
            prefsWrapper.setString(TrafficSettings.traffic_adjust_sms_result, result);
        } else if (!sms_result.equalsIgnoreCase(result) && !sms_result.toLowerCase().contains(result.toLowerCase())) {
            String temp = sms_result + result;
            prefsWrapper.setString(TrafficSettings.traffic_adjust_sms_result, temp);
        }
    }

    @Override
    public boolean matches(long msgId, String address, String message) {
        return false;
    }

    /**
     * Line breaks are removed first so a multi-line reply is matched and stored as one line. The
     * method always returns false, whether or not the message was saved.
     */
    @Override
    public boolean matches(String address, String message) {
        message = message.replaceAll("(\r\n|\n)", "");
        String returnCode = queryIntent.getStringExtra("ReturnCode");
        String keyword = queryIntent.getStringExtra("Keyword");
        // When ReturnCode or Keyword is blank, any SMS from the QueryCode sender is saved.
        // Otherwise the sender must equal ReturnCode and the text must match the Keyword wildcard.
        // Both extras are expected to be present.
        if (returnCode.trim().equals("") || keyword.trim().equals("")) {
            if (address.equals(queryIntent.getStringExtra("QueryCode"))) {
                saveSmsResult(message);
            }
        } else {
            boolean checkReturnCode = address.equals(returnCode);
            boolean checkKeyword = CommonUtils.matchWildcard(message, keyword);
            if (checkReturnCode && checkKeyword) {
                saveSmsResult(message);
            }
        }

        return false;
    }

    @Override
    public int getPriority() {
        return 80;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A start replaces queryIntent and background only when no query is already running. The
     * method returns 1 (START_STICKY) on every path.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A second start during a query only shows a toast and sends nothing.
            if (running) {
                if (!intent.getBooleanExtra("IsBackground", false)) {
                    Toast.makeText(getApplicationContext(), R.string.traffic_adjust_runningstring, Toast.LENGTH_LONG).show();
                }
                return 1;
            } else {
                queryIntent = intent;
                background = queryIntent.getBooleanExtra("IsBackground", false);
                if (!background) {
                    Toast.makeText(getApplicationContext(), R.string.traffic_adjust_toaststring, Toast.LENGTH_LONG).show();
                }
            }
            running = true;
            SmsInterceptor.getInstance(this).addFilter(this);
            PrefsWrapper prefsWrapper = AppPrefs2.getInstance2(this).trafficPrefs;
            // The stored result is cleared before sending so replies to an earlier query are not
            // mixed in.
            prefsWrapper.setString(TrafficSettings.traffic_adjust_sms_result, "");
            prefsWrapper.setBoolean(TrafficSettings.traffic_adjust_isbackground, background);
            // If sending fails, the filter is removed and running is reset so a later start can
            // try again.
            if (!SmsInterceptor.sendMultipartSms(this, intent.getStringExtra("QueryContent"), false, intent.getStringExtra("QueryCode"))) {
                showAdjustResult();
                SmsInterceptor.getInstance(this).removeFilter(this);
                running = false;
                stopSelf();
            } else {
                // A wait below 1 falls back to ScanConfig.updateIntervalMinutes. The timer delay
                // is delayMinutes * 1000 ms, so 5 gives 5000 ms.
                int delayMinutes = intent.getIntExtra("SmsWaitTime", ScanConfig.updateIntervalMinutes);
                if (delayMinutes < 1)
                    delayMinutes = ScanConfig.updateIntervalMinutes;
                // Cancelling the old timer keeps only one timeout task pending.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TrafficAdjustTimerTask(this), delayMinutes * 1000L);
            }
        }
        return 1;
    }
}
