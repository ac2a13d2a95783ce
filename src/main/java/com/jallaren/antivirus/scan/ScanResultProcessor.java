/*
 * Acts on every checked scan result. It deletes checked files and marks them handled, uninstalls
 * checked apps and logs each action. When the pass is done it sends an empty message to the
 * activity's handler.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;

/**
 * 扫描结果 处理
 */
class ScanResultProcessor implements Runnable {
    final ScanResultScanClickListener owner;
    ScanResultProcessor(ScanResultScanClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (int i = 0; i < owner.activity.resultItems.size(); ++i) {
            ScanItem item = (ScanItem) owner.activity.resultItems.get(i);
            if (item != null && item.checked) {
                if (item.type == 0) {
                    ScanResult.deleteFileAt(item.fullPath);
                    item.handled = true;
                    // For file deletions the member-guide flag is set unless the scan was launched
                    // with source 1.
                    if (ScanResult.launchSource != 1) {
                        AppPrefs2.getInstance2(owner.activity).mainPrefs
                                .setBoolean(PreferenceKey.guidetomember, true);
                    }
                    AvLogWriter.writeLog(
                            EventCodes.EVENT_1207,
                            "1",
                            "1",
                            "1");
                } else {
                    // App items are not marked handled here.
                    ScanResult.uninstallByName(item.packageName, owner.activity);
                    // In the log fields, the second is 1 for files and 2 for apps; the last is 1
                    // for files and the danger level for apps.
                    AvLogWriter.writeLog(EventCodes.EVENT_1207, "1",
                            "2",
                            String.valueOf(item.level));
                }
            }
        }

        // A new Message has what 0, which is all the handler receives to mark the end of the pass.
        Message msg = new Message();
        owner.activity.handler.sendMessage(msg);
    }
}
