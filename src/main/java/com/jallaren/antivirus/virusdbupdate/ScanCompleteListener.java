/*
 * Receives the result of a virus database update started by VirusDbUpdater and tells the user. It
 * reads the updater's silent flag and handler when the callback fires, so it follows whatever
 * applyUpdate last stored. A silent update can end only in a system notification, and only on
 * success; when a screen is waiting, it gets message 3004 on the updater's handler whatever the
 * result code.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.CloudScanCallback;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

class ScanCompleteListener implements CloudScanCallback {
    final VirusDbUpdater updater;
    final Context context;

    ScanCompleteListener(VirusDbUpdater updater, Context context) {
        this.updater = updater;
        this.context = context;
    }

    @Override
    public void onCloudDone(int code) {
        // Zero is the only result code treated as success.
        if (code == 0) {
            if (updater.silent) {
                // notify the user only if the success notification is enabled
                if (AppPrefs2.getInstance2(context).settingPrefs.getBoolean(ProtectionKey.auto_update_virusdb_success_notify, Boolean.valueOf(true))) {
                    // Cancels notification 300000 before posting the new notice.
                    CommonUtils.cancelNotification(context, 300000);

                    // The version is read back from settings, with a fixed default when none is
                    // stored.
                    String virusDbVer = StringBoolSettings.getStringSettingOr(updater.context, AppStartupKey.virusDBVer, "2012031601");
                    String contentTitle = updater.context.getString(R.string.update_virus_db_success);
                    String contentText = "";
                    // Versions of eight or more characters get dashes after the fourth and sixth
                    // characters, e.g. 12345678xx becomes 1234-56-78; shorter ones are shown
                    // unchanged.
                    if (virusDbVer.length() >= 8) {
                        String currentformat = virusDbVer.substring(0, 4) + "-"
                                + virusDbVer.substring(4, 6) + "-" + virusDbVer.substring(6, 8);
                        contentText = updater.context.getString(R.string.last_update_time) + " " + currentformat;
                    }else {
                        contentText = updater.context.getString(R.string.last_update_time) + " " + virusDbVer;
                    }

                    CommonUtils.notifyWithIntent(updater.context.getApplicationContext(), new Intent(""), contentTitle,
                            contentText,
                            R.drawable.window_title_bar_update);
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1109, EventCodes.EVENT_110910);
                    AvLogWriter.writeLog(EventCodes.EVENT_1109, EventCodes.EVENT_110910);
                }
            }else {
                // A null handler means no screen is waiting, so nothing is sent.
                if (updater.handler != null) {
                    Message m = new Message();
                    m.what = 3004;
                    updater.handler.sendMessage(m);
                }
            }
        }else {
            // On failure a silent update stays quiet, while a waiting screen gets the same 3004
            // message as on success, so it cannot tell the two apart by message code.
            if (!updater.silent) {
                if (updater.handler != null) {
                    Message m = new Message();
                    m.what = 3004;
                    updater.handler.sendMessage(m);
                }
            }
        }
    }

    @Override
    public void onCloudError(int errCode) {
    }
}
