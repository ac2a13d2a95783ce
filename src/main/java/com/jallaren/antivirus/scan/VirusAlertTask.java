/*
 * Checks one file passed in by DelayedFileObserver. After a 2-second pause it scans the file with
 * a new ScanController, but only if no other scan is active. On a detection it flags hasVirus,
 * calls updateTrafficAlertState with a SlidePanel intent, bumps nodeletevirusnum, opens
 * MonitorVirusTip, and writes the virus log and event 1104. Any exception ends the task silently.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

class VirusAlertTask implements Runnable {
    final String filePath;
    final DelayedFileObserver owner;

    VirusAlertTask(DelayedFileObserver obs, String filePath) {
        owner = obs;
        this.filePath = filePath;
    }

    public void run() {
        try {
            // The name is the last "/"-separated part; for example, "/sdcard/a.apk" splits to ["",
            // "sdcard", "a.apk"], giving "a.apk". For "/" the array is empty, so indexing throws
            // and the outer catch ends the task.
            String[] tmp = filePath.split("/");
            if (tmp != null) {
                String fileName = tmp[tmp.length - 1];
                if (fileName != null) {
                    try {
                        // The pause comes before the active-scan check. An interrupt only prints
                        // the trace, and the task then goes on.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (ScanController.getActiveScanCount() <= 0) {
                        final ScanController sc = new ScanController(owner.context);
                        // A non-null result is taken as the name of the detected virus.
                        String virusName = sc.scanFile(filePath);
                        if (null != virusName) {
                        	PrefsWrapper mNqSettings = AppPrefs2.getInstance2(owner.context).mainPrefs;
    	                	mNqSettings.setBoolean(PreferenceKey.hasVirus, true);
    	                	Intent intent = new Intent(owner.context, SlidePanel.class);
    	                	intent.putExtra("hasVirus", true);
    	                	CommonUtils.updateTrafficAlertState(owner.context, intent,
    	                            owner.context.getString(R.string.virus_notify_label, 1), true);
    	                	
                        	int count = mNqSettings.getInt(PreferenceKey.nodeletevirusnum);
                        	mNqSettings.setInt(PreferenceKey.nodeletevirusnum, count+1);
                            Intent vtip = new Intent(owner.context, MonitorVirusTip.class);
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // context that is not an activity. EXCLUDE_FROM_RECENTS keeps the tip
                            // out of the recent-apps list.
                            vtip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            vtip.putExtra("fileName", fileName);
                            vtip.putExtra("fullPath", filePath);
                            vtip.putExtra("virusName", virusName);
                            vtip.putExtra("type", 1);
                            owner.context.startActivity(vtip);
                            LogDatabase.writeVirusLog(110, "", virusName, "", owner.context.getFilesDir().getPath());
                            // add event code
                    		EventCodes.reportEvent(EventCodes.EVENT_1104);
                    		AvLogWriter.writeLog(EventCodes.EVENT_1104);
                        }
                        // Runs after every scan this task performs, infected or not. It is skipped
                        // only when another scan was active.
                        LogDatabase.writeCount(1, 1, "", owner.context.getFilesDir().getPath());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
