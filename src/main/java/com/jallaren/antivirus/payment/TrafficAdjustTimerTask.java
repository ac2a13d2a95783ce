package com.jallaren.antivirus.payment;

import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.TrafficSettings;

import java.util.TimerTask;

/**
 * Ends the wait for the operator's traffic replies. Collected replies are uploaded to the server
 * (command 32, run in the background by AppService, which applies the result); with no reply the
 * adjust has failed and showAdjustResult tells the user.
 */
class TrafficAdjustTimerTask extends TimerTask
{
    private final TrafficAdjustService service;

    TrafficAdjustTimerTask(TrafficAdjustService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        SmsInterceptor.getInstance(service).removeFilter(service);

        String result = AppPrefs2.getInstance2(service).trafficPrefs.getString(TrafficSettings.traffic_adjust_sms_result);

        if (result == null || result.trim().length() == 0) {
            service.showAdjustResult();
        } else {
            AppLauncher.sendCommand32(service.getApplicationContext(), true);
        }

        service.running = false;
        service.stopSelf();
    }
}
