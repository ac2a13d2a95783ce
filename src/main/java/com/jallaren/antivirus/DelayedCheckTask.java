/*
 * Starts a cloud scan request from a timer job once the stored first cloud scan time has passed.
 * It shares flags with the periodic check on the same service object. Each run clears checkDone,
 * and checkDone is set again only after a request actually starts. While cloudUploaded is set, the
 * job backs off for one minute. Otherwise it re-posts itself on the service's timerHandler
 * 2,100,000 ms (35 minutes) later, so it keeps running until it is removed from that handler.
 */
package com.jallaren.antivirus;

import android.os.Handler;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.Calendar;
import java.util.TimerTask;

class DelayedCheckTask extends TimerTask
{

    final AntivirusService service;

    DelayedCheckTask(AntivirusService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void run()
    {
        // Cleared first, so the periodic check sees checkDone set only when this run has started a
        // request.
        service.checkDone = false;
        if (service.cloudUploaded)
        {
            // The periodic check has flagged its own work, so this run checks again after 60,000
            // ms instead of the full interval.
            service.timerHandler.postDelayed(this, 60000L);
            return;
        }

        // start the cloud scan once its first scheduled time is reached
        Calendar now = Calendar.getInstance();
        String nowTime = DateUtils.formatCompactDateTime(now);
        String tmptFirstCheckTime = AppPrefs.getFirstCloudScanTime(service.appContext);

        // The comparison is lexical, so it orders correctly only when the stored time has the same
        // fixed-width layout as nowTime.
        if (nowTime.compareTo(tmptFirstCheckTime) >= 0)
        {
            // Soft-exit state, cloud-scan state or no network skips the request; the time test
            // stays true, so a later run tries again.
            if ((!AppPrefs.isSoftExitState(service.appContext))
                    && !AppPrefs.isCloudScanState(service.appContext)
                    && SystemUtil.isNetworkConnected(service.appContext))
            {
                // The flag is set before the request and cleared again only if starting the
                // request throws.
                ApkInfoActivity.debugFlag = true;
                try
                {
                    CloudManager.getInstance(service.appContext).startRequest(null,
                            11, new Handler());
                    service.checkDone = true;
                }
                catch (Exception e)
                {
                    ApkInfoActivity.debugFlag = false;
                }

            }
        }
        // Normal interval of 35 minutes between runs.
        service.timerHandler.postDelayed(this, 2100000L);
    }
}
