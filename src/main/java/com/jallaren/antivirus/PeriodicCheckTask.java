/*
 * Runs the service's periodic check. Each run picks at most one background job from a fixed
 * else-if priority chain, then re-posts itself on mainHandler 1,620,000 ms (27 minutes) later.
 * Each job has a stored next and last time, and the chain decides what is due by comparing a
 * compact current-time string with them. In order, the chain can redo a failed daily check, send
 * command 16 or 22, upload the cloud report, send command 17, scan, update the virus database,
 * sync contacts, post a reminder or retry an APK report, or adjust traffic. It shares checkDone,
 * cloudUploaded and cloudUploadBusy with DelayedCheckTask, and each task backs off for one minute
 * while the other's flag is set.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.android.DateUtils;
import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.cloud.model.SuspectUploader;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.contact.ContactBackupUtils;
import com.jallaren.antivirus.contact.ContactGuide;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanManager;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.ProtectionKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

class PeriodicCheckTask extends TimerTask
{
    final AntivirusService service;

    PeriodicCheckTask(AntivirusService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void run()
    {
        // Cleared at the start, so DelayedCheckTask defers only when a branch below sets it again.
        service.cloudUploaded = false;
        if (service.checkDone)
        {
            // DelayedCheckTask started a cloud request since it last cleared checkDone, so this
            // task checks again after one minute.
            service.mainHandler.postDelayed(this, 60000L);
            return;
        }

        Calendar now = Calendar.getInstance();

        // Every schedule test below compares strings lexically against this value, so stored times
        // must share its fixed-width layout to order correctly.
        String nowTime = DateUtils.formatCompactDateTime(now);
        String tmptDailyCheckNextTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.next_dialycheck_time);
        String tmptDailyCheckLastTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.last_dialycheck_time);
        String tmptFreeDataCheckNextTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.next_freedatacheck_time);
        String tmptFreeDataCheckLastTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.last_freedatacheck_time);
        String tmptVScanNextTime = AppPrefs.getNextPeriodScanTime(service.appContext);
        String tmptVScanLastTime = AppPrefs.getLastPeriodScanTime(service.appContext);
        String tmptFreeUserInfoCheckNextTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.next_freeuserinfocheck_time);
        String tmptFreeUserInfoCheckLastTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.last_freeuserinfocheck_time);
        String tmptSoftUpdateCheckNextTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.next_softupdate_dialycheck_time);
        String tmptSoftUpdateCheckLastTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.last_softupdate_dialycheck_time);
        String tmptTrafficAdjustCheckNextTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.next_trafficadjust_dailycheck_time);
        String tmptTrafficAdjustCheckLastTime = AppPrefs.getStringPref(service.appContext, PreferenceKey.last_trafficadjust_dailycheck_time);

        DebugLog.logDebug("AVService", "CurrentTime " + nowTime);
        DebugLog.logDebug("AVService", "StartPeriodicalConnectNextTime " + tmptDailyCheckNextTime);
        DebugLog.logDebug("AVService", "StartPeriodicalConnectLastTime " + tmptDailyCheckLastTime);
        DebugLog.logDebug("AVService", "StartUpdateFreeDataNextTime " + tmptFreeDataCheckNextTime);
        DebugLog.logDebug("AVService", "StartUpdateFreeDataLastTime " + tmptFreeDataCheckLastTime);
        DebugLog.logDebug("AVService", "StartUpdateFreeUserInfoNextTime " + tmptFreeUserInfoCheckNextTime);
        DebugLog.logDebug("AVService", "StartUpdateFreeUserInfoLastTime " + tmptFreeUserInfoCheckLastTime);
        DebugLog.logDebug("AVService", "StartUpdateSoftwareNextTime " + tmptSoftUpdateCheckNextTime);
        DebugLog.logDebug("AVService", "StartUpdateSoftwareLastTime " + tmptSoftUpdateCheckLastTime);
        DebugLog.logDebug("AVService", "StartTrafficAdjustNextTime " + tmptTrafficAdjustCheckNextTime);
        DebugLog.logDebug("AVService", "StartTrafficAdjustLastTime " + tmptTrafficAdjustCheckLastTime + "\n");

        String time = service.prefs.getString(PreferenceKey.auto_update_virus_DB_time, "19800000");
        String virusdb_date = DateUtils.formatDate(now, "");
        String cloudBackupTime = service.prefs.getString(PreferenceKey.auto_backupContect_under_wifi, "19800000");
        Boolean needAutoBackup = service.cloudPrefs.getBoolean(ContactBackupKey.need_auto_backup, Boolean.valueOf(false));
        Boolean isRemindBackup = service.cloudPrefs.getBoolean(ContactBackupKey.contactChanged, Boolean.valueOf(false));
        long firstActiveTime = service.prefs.getLong(PreferenceKey.first_active_time, now.getTimeInMillis());
        // Without a stored reminder time, the first reminder falls seven days (604,800,000 ms)
        // after first activation. If first activation is unknown too, it falls seven days from
        // now.
        long nextRemind = service.cloudPrefs.getLong(ContactBackupKey.next_remind_time, firstActiveTime + (long) 7 * 24 * 3600 * 1000);
        Boolean autoRetry = service.prefs.getBoolean(PreferenceKey.schedule_scan_need_retry, Boolean.valueOf(false));
        // The contact-count threshold is stored as a string; its default of 0 lets any contact
        // count qualify.
        int contactTrafficTips = Integer.parseInt(service.cloudPrefs.getString(ContactBackupKey.contacts_network, "0"));
        int contactCount = CommonUtils.getContactCount(service.appContext);
        Boolean reportApkNeedRetry = service.prefs.getBoolean(PreferenceKey.cloud_report_apk_need_retry, Boolean.valueOf(false));

        Calendar calendar = Calendar.getInstance();
        // calendar is one day ahead of now; jobs that reschedule themselves below store it as
        // their next run time.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // reset the scheduled scan retry budget
        if (!autoRetry || (autoRetry && service.retryDays <= 0))
        {
            // Runs when no retry is pending or the retry budget is used up. It clears the retry
            // flag and gives the service six fresh retry days, which the scan branch counts down.
            service.prefs.putBoolean(PreferenceKey.schedule_scan_need_retry, Boolean.valueOf(false));
            autoRetry = Boolean.valueOf(false);
            service.retryDays = 6;
        }
        // isFreeDeadline marks a free plan ending within two hours that has not been noted yet.
        // isHaveFreeStrategy marks a plan already past its deadline. Both only choose a
        // notification further down the chain.
        int isFreeDeadline = 0;
        int isHaveFreeStrategy = 0;
        if (CommonUtils.hasFreeStrategy(service.appContext))
        {
            long deadLine = CommonUtils.getDeadLine(service.appContext);
            // A deadline of 0 counts as none, leaving both markers at 0.
            if (deadLine != 0)
            {
                Calendar date = Calendar.getInstance();
                long currentTimeMillis = date.getTimeInMillis();
                if (currentTimeMillis > deadLine)
                {
                    date.setTimeInMillis(currentTimeMillis);
                    date.setTimeInMillis(deadLine);
                    isHaveFreeStrategy = 1;
                }
                else
                {
                    date.setTimeInMillis(currentTimeMillis);
                    date.setTimeInMillis(deadLine);
                    // 7,200,000 ms is two hours; for example, a deadline 90 minutes away sets the
                    // marker, while one three hours away does not.
                    if (deadLine - currentTimeMillis <= 7200000L)
                    {
                        if (!CommonUtils.isNearOverdueNoted(service.appContext))
                        {
                            isFreeDeadline = 1;
                        }
                    }
                }
            }
        }

        // Highest priority: a daily check that failed while the screen was off is redone once the
        // screen is on and the app is not in soft-exit state.
        if (AppPrefs.getBooleanPref(service.appContext, PreferenceKey.off_screen_dailycheck_fail, false)
                && ScreenEventsWatcher.screenOn && !AppPrefs.isSoftExitState(service.appContext))
        {
            // if off screen check failed, retry when screen on
            AppPrefs.setBooleanPref(service.appContext, PreferenceKey.off_screen_dailycheck_fail, false);
            // Stores today as the last run and tomorrow as the next run, so later runs see the
            // daily check as done.
            AppPrefs.setStringPref(service.appContext, PreferenceKey.last_dialycheck_time, DateUtils.getTodayCompact());
            AppPrefs.setStringPref(service.appContext, PreferenceKey.next_dialycheck_time, DateUtils.formatCompactDateTime(calendar));
            AppLauncher.sendCommand16(service.appContext, true);
            DebugLog.logDebug("AVService", "period check command 22 retry");
            // cloudUploadBusy makes a later member run upload the cloud report; cloudUploaded
            // makes DelayedCheckTask wait a minute.
            service.cloudUploadBusy = true;
            service.cloudUploaded = true;
        }
        else if ((nowTime.compareTo(tmptDailyCheckNextTime) < 0 && nowTime.compareTo(tmptDailyCheckLastTime) >= 0) || AppPrefs.isSoftExitState(service.appContext))
        {
            if (UserInfoHelper.isMember(service.appContext))
            {
                // Same window test for the free-data check; outside the window, command 22 is sent
                // instead.
                if ((nowTime.compareTo(tmptFreeDataCheckNextTime) < 0 && nowTime.compareTo(tmptFreeDataCheckLastTime) >= 0) || AppPrefs.isSoftExitState(service.appContext))
                {
                    if (service.cloudUploadBusy)
                    {
                        // First job after a daily check: it uploads the report that check left
                        // pending and clears the busy flag, so the upload happens once.
                        service.uploadCloudReport();
                        service.cloudUploaded = true;
                        service.cloudUploadBusy = false;
                    }
                    else if (!TextUtils.isEmpty(tmptFreeUserInfoCheckNextTime)
                            && (nowTime.compareTo(tmptFreeUserInfoCheckNextTime) >= 0 || nowTime.compareTo(tmptFreeUserInfoCheckLastTime) < 0)
                            && !AppPrefs.isSoftExitState(service.appContext)
                            && (UserInfoHelper.isBasicType(service.appContext) || !UserInfoHelper.isMember(service.appContext)))
                    {
                        // Reached when a user-info next time is stored and now has reached it or
                        // is earlier than the last run, outside soft-exit state. Inside this
                        // member branch the isMember alternative is always false, so only
                        // basic-type users qualify.
                        DebugLog.logDebug("AVService", "period check command 17");
                        AppPrefs.setStringPref(service.appContext, PreferenceKey.last_freeuserinfocheck_time, DateUtils.getTodayCompact());
                        AppPrefs.setStringPref(service.appContext, PreferenceKey.next_freeuserinfocheck_time, DateUtils.formatCompactDateTime(calendar));
                        AppLauncher.sendCommand17(service.appContext, true);
                        service.cloudUploaded = true;
                    }
                    else if ((nowTime.compareTo(tmptSoftUpdateCheckNextTime) < 0 && nowTime.compareTo(tmptSoftUpdateCheckLastTime) >= 0) || AppPrefs.isSoftExitState(service.appContext))
                    {
                        // Inside the software-update window; the final else starts the update. By
                        // operator precedence a scan is due when a retry is pending with days
                        // left. It is also due, outside soft-exit state only, when both scan times
                        // are stored and now is at or past the next time or before the last.
                        if ((autoRetry.booleanValue() && service.retryDays > 0)
                                || (!TextUtils.isEmpty(tmptVScanNextTime) && !TextUtils.isEmpty(tmptVScanLastTime)
                                && (nowTime.compareTo(tmptVScanNextTime) >= 0 || nowTime.compareTo(tmptVScanLastTime) < 0))
                                && !AppPrefs.isSoftExitState(service.appContext))
                        {
                            // The scan starts only when ScanController reports state 0 and this is
                            // not the first run. If not, nothing else runs either, because the
                            // else-if chain has already matched.
                            if (ScanController.getState() == 0 && !AppPrefs.isFirstRun(service.appContext))
                            {
                                DebugLog.logDebug("AVService", "period check command scan");
                                // Each scheduled scan spends one of the retry days granted above.
                                service.retryDays--;

                                // clear schedule_scan_need_retry
                                service.prefs.putBoolean(PreferenceKey.schedule_scan_need_retry, Boolean.valueOf(false));
                                new ScanManager(service.appContext, service.mainHandler).startScan();
                                service.cloudUploaded = true;
                            }
                        }
                        else if (UserInfoHelper.isMember(service.appContext) && CommonUtils.isWifiConnected(service.appContext) && service.trafficPrefs.getBoolean(ProtectionKey.auto_update_virusdb_status, Boolean.valueOf(true)))
                        {
                            // The stored value is the minimum gap in days between virus-database
                            // updates; 0 disables them.
                            int update_days = service.trafficPrefs.getInt(ProtectionKey.auto_update_virusdb_only_wifi, 0);
                            if (update_days > 0)
                            {
                                DebugLog.logDebug("AVService", "period check command wifi auto update");
                                // The gap is the number of days between the two stored dates.
                                // If only the stored time fails to parse, it stays 0 and
                                // the update runs.
                                long intDate = 0;
                                long intTime = 0;
                                try
                                {
                                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                                    intDate = dayFormat.parse(virusdb_date).getTime();
                                    intTime = dayFormat.parse(time).getTime();
                                }
                                catch (Exception e)
                                {
                                    // keep the values parsed so far
                                }
                                // Dates seven days apart round to 7 and trigger the update when
                                // update_days is 7 or less. Rounding absorbs a one-hour
                                // daylight-saving offset in the millisecond difference.
                                if (Math.round((intDate - intTime) / 86400000.0) >= update_days)
                                {
                                    service.recordDbUpdateTime(virusdb_date);
                                    service.cloudUploaded = true;
                                }
                            }
                        }
                        else if (needAutoBackup && isRemindBackup && CommonUtils.isWifiConnected(service.appContext)
                                && !TextUtils.isEmpty(ContactBackupUtils.account)
                                && virusdb_date.compareTo(cloudBackupTime) > 0 && contactCount >= contactTrafficTips)
                        {
                            // The contact sync runs only when all of these hold: Wi-Fi is
                            // connected, auto backup is on, contacts changed, an account is set,
                            // today sorts after the last backup date, and the contact count meets
                            // the stored threshold.
                            DebugLog.logDebug("AVService", "period check command auto backup conatact");
                            service.startContactSync();
                            service.cloudUploaded = true;
                        }
                        else if ((nowTime.compareTo(tmptTrafficAdjustCheckNextTime) < 0 && nowTime.compareTo(tmptTrafficAdjustCheckLastTime) >= 0) || AppPrefs.isSoftExitState(service.appContext))
                        {
                            // Inside the traffic-adjust window; outside it, traffic adjust is
                            // scheduled instead, but only when NetworkHelper reports a simulator.
                            if (now.getTimeInMillis() >= nextRemind)
                            {
                                DebugLog.logDebug("AVService", "period check command remind backup");

                                // take the date part of contacts_backup_time
                                String[] sz = service.cloudPrefs.getString(ContactBackupKey.contacts_backup_time, "0").split(" ");
                                // Only the text before the first space is kept. The default "0"
                                // fails to parse as yyyy-MM-dd, so backupTime falls back to
                                // firstActiveTime.
                                String Remindtime = sz[0];
                                long backupTime = firstActiveTime;
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                try
                                {
                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar2.setTime(dateFormat.parse(Remindtime));
                                    // The later of first activation and the last backup date is
                                    // used as the start of the gap reported to the user.
                                    if (firstActiveTime > calendar2.getTimeInMillis())
                                    {
                                        backupTime = firstActiveTime;
                                    }
                                    else
                                    {
                                        backupTime = calendar2.getTimeInMillis();
                                    }
                                }
                                catch (ParseException e)
                                {
                                    backupTime = firstActiveTime;
                                }

                                int day = CommonUtils.getDaysBetween(now.getTimeInMillis(), backupTime);
                                // A zero or negative day count is shown as 1 in the warning text.
                                if (day <= 0)
                                {
                                    day = 1;
                                }
                                String text = String.format(service.appContext.getString(R.string.backup_warning), day);
                                // Pushes the next reminder a week out and clears the changed flag,
                                // so the contact-changed reminder below does not fire again at
                                // once.
                                service.cloudPrefs.putLong(ContactBackupKey.next_remind_time, now.getTimeInMillis() + (long) 7 * 24 * 3600 * 1000);
                                service.cloudPrefs.putBoolean(ContactBackupKey.contactChanged, Boolean.valueOf(false));
                                // the notification opens the contact backup guide
                                Intent startIntent = new Intent();
                                startIntent.setClass(service.appContext.getApplicationContext(), ContactGuide.class);
                                CommonUtils.notifyWithIntent(service.appContext.getApplicationContext(), startIntent, service.appContext.getString(R.string.cloud_service_backup), text, R.drawable.remindlogin);
                            }
                            else
                            {
                                // remind user only when contacts changed
                                if (isRemindBackup)
                                {
                                    // Before the weekly reminder time, a reminder still fires when
                                    // contacts changed, and it resets the weekly clock the same
                                    // way.
                                    DebugLog.logDebug("AVService", "period check command remind backup when contact changed");
                                    service.cloudPrefs.putLong(ContactBackupKey.next_remind_time, now.getTimeInMillis() + (long) 7 * 24 * 3600 * 1000);
                                    service.cloudPrefs.putBoolean(ContactBackupKey.contactChanged, Boolean.valueOf(false));
                                    Intent startIntent = new Intent();
                                    startIntent.setClass(service.appContext.getApplicationContext(), ContactGuide.class);
                                    CommonUtils.notifyWithIntent(service.appContext.getApplicationContext(), startIntent, service.appContext.getString(R.string.cloud_service_backup),
                                            service.appContext.getString(R.string.backup_remind), R.drawable.remindlogin);
                                }
                                else if (isFreeDeadline != 0)
                                {
                                    DebugLog.logDebug("AVService", "period check command free strategy will expire");
                                    // Marking the notice as shown keeps isFreeDeadline at 0 on
                                    // later runs, so this warning is posted once per deadline.
                                    CommonUtils.setNearOverdueNoted(service.appContext, true);
                                    long deadLine = CommonUtils.getDeadLine(service.appContext);
                                    long now2 = Calendar.getInstance().getTimeInMillis();
                                    long remainingTime = deadLine - now2;
                                    // The remaining time is split into hours and minutes; for
                                    // example, 5,400,000 ms gives 1 h and 30 min.
                                    int hour = (int) (remainingTime / 3600000L);
                                    int min = (int) ((remainingTime % 3600000L) / 60000L);

                                    Intent intent = new Intent(service.appContext, ResourceListActivity.class);
                                    intent.putExtra("mIsAm", CommonUtils.isSupported(service.appContext));
                                    CommonUtils.notifyWithIntentOptions(service.appContext, intent, service.appContext.getString(R.string.periodic_check_task_0346),
                                            service.appContext.getString(R.string.free_strategy_name_remaining_time, hour, min),
                                            R.drawable.periodic_check_task_00ac, 1000, true);
                                }
                                else if (isHaveFreeStrategy != 0)
                                {
                                    DebugLog.logDebug("AVService", "period check command free strategy expire");
                                    // overdue
                                    CommonUtils.clearFreeStrategy(service.appContext);
                                    // The plan is cleared before the overdue notice is posted, and
                                    // the notice opens MemberActivity.
                                    Intent intent = new Intent(service.appContext, MemberActivity.class);
                                    CommonUtils.notifyWithIntentOptions(service.appContext, intent, service.appContext.getString(R.string.free_strategy_end),
                                            service.appContext.getString(R.string.free_strategy_name_overdue),
                                            R.drawable.periodic_check_task_00ac, 1000, true);
                                }
                                else if (reportApkNeedRetry)
                                {
                                    DebugLog.logDebug("AVService", "period check command report apk retry");
                                    ConnectivityManager connectMgr = (ConnectivityManager) service.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                    boolean isWiFiConnected = false;
                                    if (mWifi != null)
                                    {
                                        isWiFiConnected = mWifi.isConnected();
                                    }
                                    else
                                    {
                                        isWiFiConnected = false;
                                    }
                                    if (isWiFiConnected)
                                    {
                                        // The APK report is retried only on Wi-Fi. The retry flag
                                        // is cleared before upload, so this branch does not run
                                        // again unless the flag is set once more.
                                        service.prefs.putBoolean(PreferenceKey.cloud_report_apk_need_retry, Boolean.valueOf(false));
                                        // The uploader is created once and kept on the service for
                                        // later runs.
                                        if (service.sCloudScanControl == null)
                                        {
                                            service.sCloudScanControl = new SuspectUploader(service.appContext, service.mainHandler);
                                        }
                                        service.sCloudScanControl.upload();
                                    }
                                }
                            }
                        }
                        else if (NetworkHelper.isSimulator())
                        {
                            DebugLog.logDebug("AVService", "period check command auto traffic adjust");
                            service.scheduleTrafficAdjust();
                            service.cloudUploaded = true;
                        }
                    }
                    else
                    {
                        // Outside the software-update window, so the software update starts.
                        DebugLog.logDebug("AVService", "period check command update component");
                        service.startSoftUpdate();
                        service.cloudUploaded = true;
                    }
                }
                else
                {
                    // Outside the free-data window: records today and tomorrow as the window, then
                    // sends command 22.
                    DebugLog.logDebug("AVService", "period check command 22");
                    //command 22
                    AppPrefs.setStringPref(service.appContext, PreferenceKey.last_freedatacheck_time, DateUtils.getTodayCompact());
                    AppPrefs.setStringPref(service.appContext, PreferenceKey.next_freedatacheck_time, DateUtils.formatCompactDateTime(calendar));
                    AppLauncher.sendCommand22(service.appContext, true);
                    service.cloudUploaded = true;
                }
            }
        }
        else
        {
            // The daily check is due and the app is not in soft-exit state. Command 16 is sent,
            // and cloudUploadBusy is set so the next member run uploads the report.
            DebugLog.logDebug("AVService", "period check command 16");
            // SendCommand_16
            AppPrefs.setStringPref(service.appContext, PreferenceKey.last_dialycheck_time, DateUtils.getTodayCompact());
            AppPrefs.setStringPref(service.appContext, PreferenceKey.next_dialycheck_time, DateUtils.formatCompactDateTime(calendar));
            AppLauncher.sendCommand16(service.appContext, true);
            service.cloudUploadBusy = true;
            service.cloudUploaded = true;
            EventCodes.reportEvent(EventCodes.dailyCheck);
            AvLogWriter.writeLog(EventCodes.dailyCheck);
        }
        // 27 minutes until the next run, whichever branch ran.
        service.mainHandler.postDelayed(this, 1620000L);

        System.gc();
    }
}
