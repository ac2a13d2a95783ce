/*
 * Opens the stored virus-forecast web page in a browser and logs event 1223.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;

/**
 * 病毒预报 跳转wap页面
 */
class VirusForecastWapClickListener implements View.OnClickListener {
    final VirusForecastActivity activity;

    VirusForecastWapClickListener(VirusForecastActivity virusforecastactivity) {
        this.activity = virusforecastactivity;
    }

    @Override
    public void onClick(View arg0) {
        String virusforecastwapurl = AppPrefs.getStringPref(activity.getApplicationContext(), PreferenceKey.virusforecastwapurl);
        if (virusforecastwapurl.indexOf("http://") < 0 && virusforecastwapurl.indexOf("https://") < 0)
            virusforecastwapurl = "http://www.antivirus.example";
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(virusforecastwapurl)));
        AvLogWriter.writeLog(EventCodes.EVENT_1223);
    }
}
