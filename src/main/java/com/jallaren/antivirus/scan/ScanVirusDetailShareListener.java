/*
 * Opens the information page for the shown virus in a browser, filling the URL template with the
 * virus name and the stored channel id.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

/**
 * 病毒详情介绍 监听器
 */
class ScanVirusDetailShareListener implements View.OnClickListener {
    final ScanVirusDetail detail;

    ScanVirusDetailShareListener(ScanVirusDetail virusDetail) {
        this.detail = virusDetail;
    }

    @Override
    public void onClick(View arg0) {
        String url;
        // Emulators get the wap template and real devices the regular one; both take the same two
        // arguments in the same order.
        if (NetworkHelper.isSimulator()) {
            url = String.format(AppConfig.virusInfoWapUrl, detail.virusName, StringBoolSettings.getStringSetting(detail, AppStartupKey.chanelid));
        } else {

            url = String.format(AppConfig.virusInfoUrl, detail.virusName, StringBoolSettings.getStringSetting(detail, AppStartupKey.chanelid));
        }
        // Uses ACTION_VIEW, so whichever app handles the URL opens it.
        detail.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }
}
