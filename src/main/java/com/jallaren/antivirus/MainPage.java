/*
 * Runs the antivirus home screen on behalf of a host Activity. It binds the feature entries to a
 * shared touch listener and per-entry click listeners. Each resume refreshes the status texts, the
 * security score dial, the update prompt and the free-strategy banner. Update work happens once at
 * creation: a first run seeds preferences, and otherwise a raised version code starts an
 * UpdateManager check on the inherited handler. dialogMessage and pendingMessage are set before a
 * dialog id is shown and read when onCreateDialog builds that dialog. Back-key handling spans
 * onKeyDown and onKeyUp through exitPending, so a second back press finishes the activity.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.antilost.AntiLostDemo;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.appprotocol.ProtocolRequest;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ScanConfig;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.help.Help;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogManageActivity;
import com.jallaren.antivirus.payment.MonthlyPaymentActivity;
import com.jallaren.antivirus.securityreport.SecurityReportModel;
import com.jallaren.antivirus.securityreport.SecurityReportPanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.softsetting.AntiVirusSetting;
import com.jallaren.antivirus.softupdate.SoftwareUpdate;
import com.jallaren.antivirus.softupdate.UpdateManager;
import com.jallaren.antivirus.trafficmonitor.DailyTrafficSummary;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Page logic that is not itself an Activity: every view lookup, dialog, preference and intent goes
 * through the inherited activity field, and lifecycle calls arrive through the
 * ProgressActivityBase overrides below.
 */
public class MainPage extends ProgressActivityBase {
   
   /**
    * The host activity goes to the base class, and it must already hold the inflated home layout,
    * because onCreate looks up views by id straight away; the scrollbar is kept as given and is
    * cleared again in onStart.
    */
   public MainPage(Activity ctx, SlidePanelScrollbar slidePanelScrollbar) {
	   super(ctx);
	   this.slidePanelScrollbar = slidePanelScrollbar;
   }

   /**
    * Holds the server-supplied update text between showUpdateDialog and the id 0 and id 1 cases of
    * onCreateDialog, which put it in the dialog body.
    */
   private String dialogMessage = "";
   private UpdateManager updateChecker;
   private NotificationManager notificationManager;

   private Notification notification;
   private LinearLayout freeStrategyLayout;

   /**
    * Static so other screens can flag the home page through setNeedRefresh; onResume only clears
    * it and does not branch on it.
    */
   private static boolean needRefresh = false;
   private boolean hasFreeStrategy;
   /**
    * Created in onCreate with the application context; refreshTrafficText reads today's totals
    * from it, and onStart closes it and sets it to null.
    */
   private MonthlyTrafficQuery trafficMonitor = null;
   /**
    * Filled by onProgressMessage and shown by the R.string.main_page_004c dialog, which then
    * resets it to empty so the same text is not shown twice.
    */
   private String pendingMessage = "";
   SlidePanelScrollbar slidePanelScrollbar = null;
   View softwareUpdateEntry = null;
   ImageView softwareUpdateIcon = null;
   View helpEntry = null;
   ImageView helpIcon = null;
   View logEntry = null;
   ImageView logIcon = null;
   View settingsEntry = null;
   ImageView settingsIcon = null;
   View trafficEntry = null;
   ImageView trafficIcon = null;
   View securityEntry = null;
   ImageView securityIcon = null;

   /**
    * The score dial view; refreshSecurityReport animates it from lastScore to the newly computed
    * score.
    */
   private View scoreView = null;

   /**
    * Backs the upgrade-member menu item and hands a launch command to AppLauncher with the fixed
    * arguments false and 0.
    */
   private void placeholderAction() {
      AppLauncher.sendCommand9WithScene(activity, false, 0);
   }
   
   /**
    * One listener instance is shared by all six icon entries, so any touch-state handling it does
    * applies to each of them in the same way.
    */
   private View.OnTouchListener touchListener = new TabTouchImageListener(this);

   /**
    * Reads the pending update kind, where 1 means selective and 2 means forced, and picks the
    * dialog id to show; any other value shows nothing.
    */
   private void showUpdateDialog() {
      int softforceupdate;
      // When the preference is missing, the default 0 matches neither case, so no update dialog
      // appears.
      softforceupdate = AppPrefs.getIntPrefWithDefault(activity.getApplicationContext(), 0);
      switch (softforceupdate) {
         // 1: selective update
         case 1:
            dialogMessage = AppPrefs.getSoftUpdateMessage(activity);
            // A non-empty server message takes the numeric id 1 dialog, which shows dialogMessage;
            // otherwise the resource-id dialog shows the stock text with the app size filled in.
            if (dialogMessage != null && dialogMessage.length() > 0) {
               activity.showDialog(1);
            } else {
               activity.showDialog(R.string.main_page_0018);
            }
            break;

         // 2: forceupdate
         case 2:
            dialogMessage = AppPrefs.getSoftForceUpdateMessage(activity);
            if (dialogMessage != null && dialogMessage.length() > 0) {
               activity.showDialog(0);
            } else {
               activity.showDialog(R.string.main_page_0061);
            }
            break;
      }

   }

   /**
    * @Description: 将病毒预警信息保存起来
    */
   private void saveVirusForecastInfo() {
      // Copies five bundled string resources into preferences under the virus-forecast keys; it is
      // called on a first run and again after each detected version increase, so the stored values
      // follow the installed resources.
      AppPrefs.setStringPref(activity, PreferenceKey.virusforecastname,
            activity.getString(R.string.text_virusforecastname));
      AppPrefs.setStringPref(activity, PreferenceKey.virusforecastalias,
            activity.getString(R.string.text_virusforecastalias));
      AppPrefs.setStringPref(activity, PreferenceKey.virusforecastlevel,
            activity.getString(R.string.text_virusforecastlevel));
      AppPrefs.setStringPref(activity, PreferenceKey.virusforecastdesc,
            activity.getString(R.string.text_virusforecastdesc));
      AppPrefs.setStringPref(activity, PreferenceKey.virusforecastwapurl,
            activity.getString(R.string.text_virusforecastwapurl));
   }

   /**
    * Each binder here and below finds its entry by id, attaches the shared touchListener and a
    * click listener that wraps this page; findViewById returning null would fail here, so the
    * layout must contain every id.
    */
   private void bindSoftwareUpdateEntry() {
      softwareUpdateEntry = (View) activity.findViewById(R.id.main_entry_software_update);
      softwareUpdateEntry.setOnTouchListener(touchListener);
      softwareUpdateEntry
         .setOnClickListener(new ScanClickListener(this));
   }

   private void bindHelpEntry() {
      helpEntry = (View) activity.findViewById(R.id.main_entry_help);
      helpEntry.setOnTouchListener(touchListener);
      helpEntry
         .setOnClickListener(new PrivacyClickListener(this));
   }

   private void bindLogEntry() {
      logEntry = (View) activity.findViewById(R.id.main_entry_log);
      logEntry.setOnTouchListener(touchListener);
      logEntry
         .setOnClickListener(new NetTrafficClickListener(this));
   }

   private void bindSettingsEntry() {
      settingsEntry = (View) activity.findViewById(R.id.main_entry_settings);
      settingsEntry.setOnTouchListener(touchListener);
      settingsEntry.setOnClickListener(new ContactGuideClickListener(this));
   }

   private void bindTrafficEntry() {
      trafficEntry = (View) activity.findViewById(R.id.main_entry_traffic);
      trafficEntry.setOnTouchListener(touchListener);
      trafficEntry
         .setOnClickListener(new AntiLostClickListener(this));
   }

   private void bindSecurityEntry() {
      securityEntry = (View) activity.findViewById(R.id.main_entry_security);
      securityEntry.setOnTouchListener(touchListener);
      securityEntry.setOnClickListener(new ProtectionClickListener(this));
   }

   /**
    * Unlike the icon entries, the members and personalize entries get only a click listener and
    * not the shared touch listener.
    */
   private void bindScanEntry() {
      activity.findViewById(R.id.main_entry_members)
         .setOnClickListener(new MemberClickListener(this));
   }

   private void bindFeedbackEntry() {
      activity.findViewById(R.id.main_entry_personalize).setOnClickListener(new ScanSettingsClickListener(this));
   }

   // //////进行过第一次启动的后续操作Start///////////////////////////////////////////////

   private void initFirstRun() {
      // 初始化共用偏好设置
      CommonUtils.initDefaultSettings(activity);
      // Runs after the shared defaults are written, so the traffic adjust interval is reset on top
      // of fresh settings.
      CommonUtils.resetTrafficAdjustInterval(activity);   //重置流量校正间隔

      // 设置下次软件升级日检测时间(5天之后)
      Calendar calendarNextDayCheckTime = Calendar.getInstance();
      // Schedules the first daily update check five days ahead, so a fresh install is not asked to
      // update at once.
      calendarNextDayCheckTime.add(Calendar.DAY_OF_YEAR, 5);
      AppPrefs.setNextSoftUpdateDailyCheckTime(activity, calendarNextDayCheckTime);

      // 设置上次软件升级日检测时间
      AppPrefs.setLastSoftUpdateDailyCheckTime(activity);

      // 首次启动，设置首次云扫描启动时间
      Calendar calendarFirstCloudScanTime = Calendar.getInstance();
      // The first cloud scan is scheduled 30 minutes after this first launch rather than
      // immediately.
      calendarFirstCloudScanTime.add(Calendar.MINUTE, 30);// 30分钟后再进行云扫描
      AppPrefs.setFirstCloudScanTime(activity, calendarFirstCloudScanTime);

      // 将病毒预警信息写入到配置文件
      saveVirusForecastInfo();

      // 初始化默认开启应用保护和连接测试
      long currenttime = DateUtils.currentTimeMillis();
      // Both protection start times get the same timestamp, so both features count as switched on
      // at the same moment.
      AppPrefs.setLongPref(activity.getApplicationContext(), PreferenceKey.account_protection_on_time, currenttime);
      AppPrefs.setLongPref(activity.getApplicationContext(), PreferenceKey.link_protection_on_time, currenttime);
   }

   // //////进行过第一次启动的后续操作End///////////////////////////////////////////////
   /**
    * @Description: 检测版本更新
    */
   private void checkVersionUpdate() {
      // If the package lookup fails, versionCode keeps its value of 1, which cannot be greater
      // than any stored code of 1 or more.
      String pkName = activity.getPackageName();
      int versionCode = 1;
      try {
         versionCode = activity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
      }
      // 判断是否升级过
      int oldversionCode = AppPrefs.getIntPref(activity.getApplicationContext(), PreferenceKey.oldversionCode);
      // Every step below runs only when the installed code is above the recorded one: for example,
      // a recorded 41 and an installed 42 resets the update type, records 42, clears the exit
      // state, rewrites the forecast strings, resets traffic calibration and starts an update
      // check through an UpdateManager that is built on first use with the inherited handler.
      if (versionCode > oldversionCode) {
         // 设置版本更新类型
         AppPrefs.setIntPref(activity.getApplicationContext(), PreferenceKey.softwareupdatetype, 0);

         // 写入升级后的版本号
         AppPrefs.setIntPref(activity.getApplicationContext(), PreferenceKey.oldversionCode, versionCode);

         // 退出标志位置为false
         AppPrefs.setSoftExitState(activity, false);

         // 将病毒预警信息写入到配置文件
         saveVirusForecastInfo();

         // 升级后重新设置流量监控的时间校准值
         CommonUtils.resetTrafficAdjustInterval(activity);

         // 初始化
         if (updateChecker == null)
            updateChecker = new UpdateManager(activity, handler);

         // 启动检测软件升级
         updateChecker.startCheck(1);

      }
   }

   // //////////////主界面功能菜单操作Start///////////////////////////////////////////////
   public static void shareApp(Context context) {
      // Shares plain text with the app name as subject and the share_content string as body; the
      // chooser lets the user pick the target app and is started from the given context.
      Intent it = new Intent(Intent.ACTION_SEND);
      it.setType("text/plain");
      String appName = context.getResources().getString(R.string.app_name);
      it.putExtra(Intent.EXTRA_SUBJECT, appName);
      String content = context.getResources().getString(R.string.share_content);
      it.putExtra(Intent.EXTRA_TEXT, content);

      // createChooser wraps the send intent, so the system shows the picker even when a default
      // share target exists.
      Intent newit = Intent.createChooser(it, context.getResources().getString(R.string.share_choose));
      context.startActivity(newit);
   }

   /**
    * Formats the stored app size from the appsize preference for the update dialogs; for example
    * 2048 gives "2KB", 1500 gives "1KB" because integer division drops the remainder, and 500
    * gives "500B".
    */
   public static String getAppSizeText(Context context) {
      String appSizeText = "";
      int appsize = AppPrefs.getIntPref(context, PreferenceKey.appsize);
      // A value of exactly 1024 already switches to kilobytes and gives "1KB".
      if (appsize >= 1024) {
         appSizeText = (appsize / 1024) + "KB";
      } else {
         appSizeText = appsize + "B";
      }
      return appSizeText;
   }

   /**
    * The only writer of needRefresh; onResume resets it to false.
    */
   public static void setNeedRefresh(boolean Refresh) {
      needRefresh = Refresh;
   }

   /**
    * Drops static references held by other screens: it finishes any open member and monthly
    * payment activities, clears the cached high-risk, low-risk and virus app lists, and releases
    * the anti-lost media player.
    */
   private void releaseResources() {
      // 关闭会员页面
      if (MemberActivity.instance != null) {
         MemberActivity.instance.finish();
         MemberActivity.instance = null;
      }

      // The null checks only skip the assignment; the outcome is the same either way, because each
      // field ends up null.
      if (null != SecurityReportModel.highRiskApps) {
         SecurityReportModel.highRiskApps = null;
      }
      if (null != SecurityReportModel.lowRiskApps) {
         SecurityReportModel.lowRiskApps = null;
      }
      if (null != SecurityReportModel.virusApps) {
         SecurityReportModel.virusApps = null;
      }

      //关闭正在播放音乐的mMediaPlayer
      if (null != AntiLostDemo.mMediaPlayer) {
         // release() frees the player's native resources; the field is set to null afterwards so
         // no other code can use a released player.
         AntiLostDemo.mMediaPlayer.release();
         AntiLostDemo.mMediaPlayer = null;
      }
      if (MonthlyPaymentActivity.activeInstance != null) {
         MonthlyPaymentActivity.activeInstance.finish();
         MonthlyPaymentActivity.activeInstance = null;
      }
   }

   // 主动退出与被动退出
   private boolean exitPending = false;

   /**
    * Called from onStop, so a back press that was pending before the page left the screen does not
    * count as the first of the two presses when it comes back.
    */
   private void clearExitFlag() {
      exitPending = false;
   }

   
   /**
    * Caches the six entry icon views; bindIcons must run before anything reads these fields, and
    * onCreate calls it before the entry binders.
    */
   private void bindIcons() {
	   softwareUpdateIcon = (ImageView)activity.findViewById(R.id.main_entry_softwareupdate_image);
	   helpIcon = (ImageView)activity.findViewById(R.id.main_entry_help_image);
	   securityIcon = (ImageView)activity.findViewById(R.id.main_entry_security_image);
	   logIcon = (ImageView)activity.findViewById(R.id.main_entry_log_image);
	   settingsIcon = (ImageView)activity.findViewById(R.id.main_entry_settings_image);
	   trafficIcon = (ImageView)activity.findViewById(R.id.main_entry_traffic_image);
   }
   
   /**
    * Returns true at the first of three checks that finds something: danger files, then danger
    * packages, then cloud scan results queried with "10" whose package is installed; later checks
    * are skipped once one hits.
    */
   private boolean hasVirusPackages() {
      boolean hasDangerFiles = false;
      
      // 判断危险文件是否存在
      List<?> dangerFiles = CommonUtils.getDangerFiles(activity, 10000);
      // The returned list is cleared once it has been counted, because only its size matters here.
      if (dangerFiles != null && dangerFiles.size() > 0) {
         dangerFiles.clear();
         hasDangerFiles = true;
      }
      if (hasDangerFiles) {
         return true;
      }
      
      //判断是否存在危险包
      List<?> dangerPackages = CommonUtils.getDangerPackages(activity);
      // Reached only when no danger file was found, so hasDangerFiles is still false at this
      // point.
      if (dangerPackages != null && dangerPackages.size()>0) {  
         dangerPackages.clear();
         hasDangerFiles =true;
      }
      
      if (hasDangerFiles) {
         return true;
      }
      
      // 判断已安装的应用中是否存在病毒应用
      PackageManager pm = activity.getPackageManager();
      // Kept outside the try so the finally block can release it even when queryList or the loop
      // throws.
      CloudDataStore dataObj = null;
      try {
         dataObj = new CloudDataStore(activity);
         // Each result's getChecksum value is passed to getApplicationInfo as a package name, so a
         // result counts only while that package is still installed.
         List<CloudScanResult> results = dataObj.queryList("10");
         for (CloudScanResult result : results) {
            try {
               // getApplicationInfo throws for a package that is not installed; the catch below
               // skips that result and keeps looking instead of failing the whole check.
               if (pm.getApplicationInfo(result.getChecksum(), PackageManager.GET_ACTIVITIES) != null) {
                  hasDangerFiles = true;
                  break;
               }
            } catch (Exception e) {
               // Any other exception from the store is swallowed by the outer catch, and the
               // method then returns false.
               continue;
            }
         }
         results.clear();
         if (hasDangerFiles) {
            return true;
         }
      } catch (Exception ignore) {} finally {
         // Runs on every exit path, including the early return, so dataObj.release() is always reached
         // once it was created.
         if (dataObj != null) {
            dataObj.release();
         }
      }
      
      // Reached only when none of the three checks found anything, so this returns false.
      return hasDangerFiles;
   }

   /**
    * Checks the cloud results queried with "20" and then those queried with "30", and returns true
    * once any listed package is installed; the "30" query runs only when none of the "20" packages
    * is installed.
    */
   private boolean hasRiskPackages() {
      boolean result = false;
      
      PackageManager pm = activity.getPackageManager();
      CloudDataStore dataObj = null;
      try {
         // 判断已安装的应用中是否存在高风险应用
         dataObj = new CloudDataStore(activity);
         // The store is created inside the try, so a failure while opening it is swallowed and the
         // method returns false.
         List<CloudScanResult> results = dataObj.queryList("20");
         for (CloudScanResult r : results) {
            try {
               // Package lookup failures are treated as "not installed" and skipped, the same way
               // as in hasVirusPackages.
               if (pm.getApplicationInfo(r.getChecksum(), PackageManager.GET_ACTIVITIES) != null) {
                  result = true;
                  break;
               }
            } catch (Exception e) {
               continue;
            }
         }
         results.clear();
         // Returning here still runs the finally block, so the store is released on this early
         // path too.
         if (result) {
            return true;
         }
         
         // 判断已安装的应用中是否存在低风险应用
         results = dataObj.queryList("30");
         // The same result variable carries over, so a hit in either list gives true.
         for (CloudScanResult r : results) {
            try {
               if (pm.getApplicationInfo(r.getChecksum(), PackageManager.GET_ACTIVITIES) != null) {
                  result = true;
                  break;
               }
            } catch (Exception e) {
               continue;
            }
         }
         results.clear();
      } catch (Exception ignore) {} finally {
         if (dataObj != null) {
            dataObj.release();
         }
      }
      
      // false when neither list has an installed package or when the store threw before a match
      // was found.
      return result;
   }

   /**
    * Starting angle for the dial animation; it starts at 100 and afterwards holds the score shown
    * last, so each refresh rotates from the previous value.
    */
   int lastScore = 100;
   /**
    * Updates the saved virus and risk flags from fresh scans and moves the stored score as those
    * flags change, then animates the dial and sets the status title; it is called from both
    * onResume and onStop.
    */
   private void refreshSecurityReport() {
      // Points taken off when virus packages appear and given back when they are gone; risk
      // packages use 8 points instead.
      final int SCORE_SCALE = 26;
      
      PrefsWrapper sp = AppPrefs2.getInstance2(activity).securityReportPrefs;
      boolean checkVirus = sp.getBoolean(SecurityReportKey.security_report_check_virus, false);
      boolean checkRisk = sp.getBoolean(SecurityReportKey.security_report_check_risk, false);
      boolean hasVirus = sp.getBoolean(SecurityReportKey.security_report_has_virus, false);
      boolean hasRisk = sp.getBoolean(SecurityReportKey.security_report_has_risk, false);
      // A missing stored score reads as -1; the dial is updated only when the final score is not
      // -1.
      int lastSocre = sp.getInt(SecurityReportKey.security_report_last_score, -1);
      int lastCheckTime;
      
      long now = System.currentTimeMillis();
      long lastscanTime = sp.getLong(SecurityReportKey.security_report_last_check_time, 0L);
      // 从未检测过时分数从0开始
      if (0 == lastscanTime) {
         // With no recorded check, the score starts from 0, and the stored score is not changed
         // below because lastCheckTime is 0.
         lastCheckTime = 0;
         lastSocre = 0;
      } else {
         // Any non-zero check time allows the score adjustments below to run and be saved.
         lastCheckTime = 1;
      }
      
      // 病毒
      if (checkVirus) {
         // The flag and the score change only when the scan result differs from the saved flag, so
         // a virus that persists is not charged twice.
         if (hasVirusPackages()) {
            if (!hasVirus) {
               hasVirus = true;
               sp.setBoolean(SecurityReportKey.security_report_has_virus, true);
               // For example, a stored 90 drops to 64 when a virus first shows up, and a stored 20
               // would fall to -6 and is clamped to 0.
               if (0 != lastCheckTime) {
                  // A missing stored score of -1 here gives -27, which the clamp then turns into
                  // 0.
                  lastSocre -= SCORE_SCALE;
                  if (lastSocre < 0) {
                     lastSocre = 0;
                  }
                  sp.setInt(SecurityReportKey.security_report_last_score, lastSocre);
               }
            }
         } else if (hasVirus) {
            // The virus is gone: the flag is cleared and the 26 points are given back, up to a
            // maximum of 100.
            hasVirus = false;
            sp.setBoolean(SecurityReportKey.security_report_has_virus, false);
            if (0 != lastCheckTime) {
               // For example, 64 goes back up to 90, and 80 would reach 106 and is capped at 100.
               lastSocre += SCORE_SCALE;
               if (lastSocre > 100) {
                  lastSocre = 100;
               }
               sp.setInt(SecurityReportKey.security_report_last_score, lastSocre);
            }
         }
      }

      // 安全风险
      if (checkRisk) {
         // The same rule as for viruses applies, with an 8-point step, so a risk appearing takes a
         // stored 90 down to 82.
         if (hasRiskPackages()) {
            if (!hasRisk) {
               hasRisk = true;
               sp.setBoolean(SecurityReportKey.security_report_has_risk, true);
               if (0 != lastCheckTime) {
                  // Only the first scan that reports risk takes points off, because hasRisk is
                  // already true on the following scans.
                  lastSocre -= 8;
                  if (lastSocre < 0) {
                     lastSocre = 0;
                  }
                  sp.setInt(SecurityReportKey.security_report_last_score, lastSocre);
               }
            }
         } else if (hasRisk) {
            hasRisk = false;
            sp.setBoolean(SecurityReportKey.security_report_has_risk, false);
            if (0 != lastCheckTime) {
               // Risk has cleared: for example 82 goes back up to 90, capped at 100.
               lastSocre += 8;
               if (lastSocre > 100) {
                  lastSocre = 100;
               }
               sp.setInt(SecurityReportKey.security_report_last_score, lastSocre);
            }
         }
      }

      // With nothing found, the shown score falls to 0 when no check was ever recorded or the last
      // one is more than a day old, so a stale clean result does not show a high score.
      if (!hasRisk && !hasVirus) {
         // 1L * 24 * 60 * 60 * 1000 is 86,400,000 ms; the long literal keeps the whole product in
         // long arithmetic.
         if (0 == lastscanTime || (now - lastscanTime) > (1L * 24 * 60 * 60 * 1000)) {
            lastSocre = 0;
         }
      }
      
      // This zero is only shown and not saved, so the stored score keeps its value for the next
      // adjustment.
      if (lastSocre != -1) {
         // Rotates over 800 ms from the last shown value to the new one, then remembers the new
         // value as the start for the next call.
         SecurityReportPanel.rotateScoreView(scoreView, lastScore, lastSocre, 800);
         lastScore = lastSocre;
      }

      TextView mSafeTitle = (TextView) activity.findViewById(R.id.safe_title);
      
      // Title priority: virus, then risk, then a stale or missing check, then a score above 80 as
      // good; everything else, including exactly 80, shows the bad status.
      if (hasVirus) {
         mSafeTitle.setText(R.string.riskstatusvirus);
      } else if (hasRisk) {
         mSafeTitle.setText(R.string.riskstatus);
      } else if (0 == lastscanTime || (now - lastscanTime) > (1L * 24 * 60 * 60 * 1000)) {
         // This uses the same one-day rule as the score reset above, so the title and the zeroed
         // dial agree.
         mSafeTitle.setText(R.string.newriskstatuscheck);
      } else if (lastSocre > 80) {
         // A score of 81 or more reads as good; a score of exactly 80 falls through to the bad
         // status.
         mSafeTitle.setText(R.string.riskstatusgood);
      } else {
         mSafeTitle.setText(R.string.riskstatusbad);
      }
   }

   /**
    * Picks a status string for the slide panel: never scanned, danger found, services off, or no
    * risk. It clears the stale danger preferences and passes the message and the danger flag to
    * the traffic alert state.
    */
   private void openSafetyPanel() {
      // 下面判断安全状态
      int msgId;
      boolean hasDanger = false;

      // neverscan defaults to 1, so a device without that preference counts as never scanned and
      // gets the first message.
      int dlgshowid = AppPrefs.getIntPrefWithDefault(activity, PreferenceKey.neverscan, 1);
      Boolean isRunMonitor = StringBoolSettings.isSettingEnabled(activity, AppStartupKey.IsRunMonitor);
      Boolean isRunWebBlock = StringBoolSettings.isSettingEnabled(activity, AppStartupKey.IsRunWebBlock);

      // 未扫描过
      if (dlgshowid == 1) {
         // In this branch the danger checks are skipped, so they run for the first time in the
         // cleanup block below.
         msgId = R.string.main_menu_about;
      }
      // 扫描过有危险
      else if (CommonUtils.hasDangerPackageInstalled(activity) || CommonUtils.hasDangerFileExisting(activity)) {
         msgId = R.string.has_virus;
         hasDanger = true;
      } else {
         if (!isRunMonitor && !isRunWebBlock) {
            msgId = R.string.safty_service_state; // 安全服务未开启
         } else {
            msgId = R.string.safty_never_state;// 没有发现任何风险
         }
      }
      // 清除状态信息
      if (!hasDanger) {
         // hasDanger is false here either because nothing was found or because the device was
         // never scanned; each danger key is cleared only when its own check finds nothing.
         if (!CommonUtils.hasDangerPackageInstalled(activity)) {
            CommonUtils.clearPrefs(activity, "dangerpackage");
         }
         if (!CommonUtils.hasDangerFileExisting(activity)) {
            CommonUtils.clearPrefs(activity, "dangerfile");
         }
      }

      // The intent targets SlidePanel but is not started here; it goes to updateTrafficAlertState
      // together with the message and the flag.
      final Intent intent = new Intent(activity, SlidePanel.class);
      String strmsg = activity.getString(msgId);
      // strmsg is resolved from msgId first, so the callee gets text rather than a resource id.
      CommonUtils.updateTrafficAlertState(activity, intent, strmsg, hasDanger);
   }

   /**
    * Shows today's used traffic on the traffic entry when meter alerts are on, which is the
    * default, and a static description otherwise.
    */
   private void refreshTrafficText() {
      boolean isTrafficAlert = AppPrefs2.getInstance2(activity).defaultPrefs.getBoolean(
            WidgetSettingKey.meter_traffic_alert, true);
		TextView trafficEntryText = (TextView) activity.findViewById(R.id.main_entry_text_traffic);

      if (isTrafficAlert) {
         if (trafficEntryText != null) {
            // A null argument is passed to getDailySummary; the resulting summary supplies the
            // uplink and downlink byte counts for today.
            DailyTrafficSummary summary = trafficMonitor.getDailySummary(null);
            // Both directions are added up, so the label shows total bytes, formatted by
            // SystemUtil.formatSize.
            long totaltraffic = summary.uplinkBytes + summary.downlinkBytes;
            String trafficString = activity.getString(R.string.main_entry_traffic_data,
                  SystemUtil.formatSize(totaltraffic));
            trafficEntryText.setText(trafficString);
         }
      } else {
         if (trafficEntryText != null) {
            trafficEntryText.setText(R.string.main_entry_traffic_desc);
         }
      }

   }

   /**
    * The label follows the anti-theft running flag, which reads as off when it is missing.
    */
   private void refreshRunningText() {
      TextView runningTextView = (TextView) activity.findViewById(R.id.main_entry_text_running);
      boolean isRunning = AppPrefs2.getInstance2(activity).antiTheftPrefs.getBoolean(AntiTheftKey.running, false);

      if (isRunning) {
         runningTextView.setText(R.string.main_entry_antitheft_running_on);
      } else {
         runningTextView.setText(R.string.main_entry_antitheft_running_off);
      }
   }

   /**
    * "0" is used as the "not set" value for both keys; the plain label shows until both a backup
    * time and a network time are stored.
    */
   private void refreshContactsBackupText() {
      TextView contactsBackupTextView = (TextView) activity.findViewById(R.id.main_entry_text_contacts_backup);
      PrefsWrapper sp = AppPrefs2.getInstance2(activity).contactPrefs;
      String lastbackuptime = sp.getString(ContactBackupKey.contacts_backup_time, "0");
      String networktime = sp.getString(ContactBackupKey.contacts_network, "0");
      // One missing value is enough to fall back to the plain label, even if the other value is
      // set.
      if ("0".equals(lastbackuptime) || "0".equals(networktime)) {
         contactsBackupTextView.setText(R.string.main_entry_text_contacts_backup);
      } else {
         // The stored network value is put into the description; the backup time is only checked
         // against "0" and is not shown.
         contactsBackupTextView.setText(activity.getString(R.string.main_entry_contacts_backup_desc, networktime));
      }
   }

   /**
    * Shows the virus database label when the local database is 15 or more days old by the date in
    * its version string, or when the server version sorts after the local one. It also reports and
    * logs whether the database counts as current.
    */
   private void refreshVirusDbText() {
      TextView trafficEntryText = (TextView) activity.findViewById(R.id.main_entry_text_virus);
      // A built-in version string is used when the setting is missing, so the substring parsing
      // below always has input to work on.
      String virusDBVer = StringBoolSettings.getStringSettingOr(activity, AppStartupKey.virusDBVer, "2012031601");
      String serverDBVer = AppPrefs.getLatestVirusVersion(activity);

      // Both dates pass through this same pattern, so the day gap below is measured between two
      // midnights in local time.
      SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
      // 定义一个日期格式
      Date dt = new Date(); // 得到当前系统时间
      long gap = 0;
      // These preset values are used when parsing fails; a failure resets only year and month, so
      // the day keeps whatever was parsed or preset.
      int year = 2011, month = 6, day = 10;

      try {
         // Characters 0–3 give the year, 4–5 the month and 6–7 the day; a string shorter than 8
         // characters throws IndexOutOfBoundsException, which is caught below.
         year = Integer.parseInt(virusDBVer.substring(0, 4));
         month = Integer.parseInt(virusDBVer.substring(4, 6));
         day = Integer.parseInt(virusDBVer.substring(6, 8));
      } catch (NumberFormatException | IndexOutOfBoundsException e) {
         // The day is not reset here, so if month or day parsing failed, the day is the preset one
         // or the one parsed before the failure.
         year = 2011;
         month = 6;
      }

      String TempDate = df.format(dt); // 中间日期

      try {
         // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into
         // a later date instead of throwing.
         Date d1 = df.parse(year + "/" + month + "/" + day);// 定义起始日期
         Date d2 = df.parse(TempDate);// 定义结束日期 //必须捕获异常

         gap = d2.getTime() - d1.getTime();
         // Integer division turns milliseconds into whole days: 1,296,000,000 ms gives 15, which
         // is already enough to show the label.
         gap = gap / 1000 / 60 / 60 / 24;
      } catch (ParseException exception) {
         exception.printStackTrace();
      }

      boolean isUpdated = true;

      // compareTo is a lexicographic string comparison, so it orders versions correctly only while
      // both strings have the same fixed-width digit layout.
      if ((gap < 15) && (serverDBVer.compareTo(virusDBVer) <= 0)) {
         trafficEntryText.setVisibility(View.INVISIBLE);
      } else {
         trafficEntryText.setVisibility(View.VISIBLE);
         isUpdated = false;
      }
      int userType = UserInfoHelper.getUserType(activity.getApplicationContext());
      // The same user type and 1 or 0 currency flag go both to the event reporter and to the local
      // log under EVENT_1100.
      EventCodes.reportEventWithTwoValues(EventCodes.EVENT_1100, String.valueOf(userType), String.valueOf(isUpdated ? 1 : 0));
      AvLogWriter.writeLog(EventCodes.EVENT_1100, String.valueOf(userType), String.valueOf(isUpdated ? 1 : 0));
   }

   //软件版本更新 
   private void openSoftwareUpdate() {
      // Sets the shared platform type before launching SoftwareUpdate, so that screen can read it.
      AppConfig.platformType = "1";
      Intent intent = new Intent(activity, SoftwareUpdate.class);
      activity.startActivity(intent);
   }

   // 帮助
   private void openHelp() {
      Intent intent = new Intent(activity, Help.class);
      activity.startActivity(intent);
   }

   // 显示版本信息
   private void showVersionDialog() {
      // The switch is on the constant 0, so case 0 is taken and the build suffix stays empty; the
      // version then reads "7150" alone.
      String platform = "";
      switch (0) {
         case 0:
            platform = "";
            break;

         case 1:
            platform = " (Release)";
            break;

         case 2:
            platform = " (Verify)";
            break;
      }

      AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
      builder.setTitle(R.string.version_title);
      View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.online_question, null);
      TextView textView = (TextView) dialogLayout.findViewById(R.id.content);
      // An OS id of "350" picks the alternate summary string; both strings get the product version
      // and the build text.
      if (CommonUtils.getOsId().equalsIgnoreCase("350")) {
         // The content view is inflated from the online_question layout and reused here only for
         // its content TextView.
         textView.setText(activity.getString(R.string.version_summary_h, ScanConfig.productVersion, "7150" + platform));
      } else {
         textView.setText(activity.getString(R.string.version_summary, ScanConfig.productVersion, "7150" + platform));
      }
      textView.setTextColor(activity.getResources().getColor(R.color.light_gray));
      builder.setView(dialogLayout);
      builder.setPositiveButton(R.string.dialog_ok, null);
      builder.show();
   }

   // 免责声明
   private void openDeclareNote() {
      Intent intent = new Intent(activity, DeclareNote.class);
      // webview_type 1 tells DeclareNote which page to load; that screen reads the extra.
      intent.putExtra("webview_type", 1);
      activity.startActivity(intent);
   }

   // 日志管理
   private void openLogManage() {
      Intent intent = new Intent(activity, LogManageActivity.class);
      activity.startActivity(intent);
   }

   // 设置
   private void openAntiVirusSetting() {
      Intent intent = new Intent(activity, AntiVirusSetting.class);
      activity.startActivity(intent);
   }

   // //////////////主界面功能菜单操作End///////////////////////////////////////////////

   @Override
   protected Dialog onCreateDialog(int id) {
		// Listeners are created fresh on each call and only the ones the chosen case needs get
		// attached; an id with no case returns null.
		UpgradeDialogListener upgradeListener = new UpgradeDialogListener(this);
	    DialogConfirmClickListener dialogConfirmListener
					= new DialogConfirmClickListener(this);
	    BackKeyDismissListener backKeyListener = new BackKeyDismissListener(this);
	    SoftwareUpdateConfirmListener softwareUpdateConfirmListener = new SoftwareUpdateConfirmListener(this);
	    SoftwareUpdateDismissListener softwareUpdateDismissListener = new SoftwareUpdateDismissListener(this);
	   
      // alert stays null for any unknown id and for the free-strategy case when its counts are
      // invalid.
      AlertDialog alert = null;
      AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
      switch (id) {
         // 升级提示
         case R.string.main_page_0061: // 强制升级
            // The forced update uses the OK and cancel listeners together with the back-key
            // listener; the optional update below leaves out the key listener and dismisses on
            // cancel instead.
            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(activity.getString(R.string.main_page_0061, getAppSizeText(activity)));
            builder.setPositiveButton(R.string.dialog_ok, softwareUpdateConfirmListener);
            builder.setNegativeButton(R.string.IDCANCEL, dialogConfirmListener);
            // The back-key listener is attached only to the forced-update, message-forced-update
            // and member-balance dialogs.
            builder.setOnKeyListener(backKeyListener);
            alert = builder.create();
            break;
         // The optional update cancels through softwareUpdateDismissListener rather than the
         // confirm listener that the forced update uses.
         case R.string.main_page_0018: // 可选升级
            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(activity.getString(R.string.main_page_0018, getAppSizeText(activity)));
            builder.setPositiveButton(R.string.dialog_ok, softwareUpdateConfirmListener);
            // Back is not intercepted here, so the optional prompt can be dismissed with the
            // system back key.
            builder.setNegativeButton(R.string.IDCANCEL, softwareUpdateDismissListener);
            alert = builder.create();
            break;
         // Ids 0 and 1 come from showUpdateDialog; dialogMessage must be set before the dialog is
         // shown, because it is read here.
         case 0: // 带消息强制升级
            builder.setTitle(R.string.main_menu_about);
            // A null dialogMessage here, left by onStart, would give the dialog an empty body.
            builder.setMessage(dialogMessage);
            builder.setPositiveButton(R.string.dialog_ok, softwareUpdateConfirmListener);
            builder.setNegativeButton(R.string.IDCANCEL, dialogConfirmListener);
            builder.setOnKeyListener(backKeyListener);
            alert = builder.create();
            break;

         // The same pattern as id 0, but optional: cancel goes to the dismiss listener and back is
         // not intercepted.
         case 1: // 带消息可选升级
            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(dialogMessage);
            builder.setPositiveButton(R.string.dialog_ok, softwareUpdateConfirmListener);
            builder.setNegativeButton(R.string.IDCANCEL, softwareUpdateDismissListener);
            alert = builder.create();
            break;

         // 会员请求结果
         case R.string.main_page_004c:
            // pendingMessage comes from onProgressMessage: either the server text for progress
            // type 27 or the formatted member error.
            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(pendingMessage);
            builder.setPositiveButton(R.string.dialog_ok, null);
            // The message has already been passed to the builder, so clearing the field here does
            // not change this dialog and stops later ones from showing the same text.
            pendingMessage = "";
            alert = builder.create();
            break;

         case R.string.main_page_00af:
            builder.setTitle(R.string.dialog_title_reminder);
            builder.setMessage(R.string.main_page_00af);
            builder.setPositiveButton(R.string.dialog_ok, null);
            alert = builder.create();
            break;

         // The positive button runs upgradeListener; the negative button and the back key use the
         // shared confirm and back-key listeners.
         case R.string.main_page_00b6: // 会员升级成功，查无余额
            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(R.string.main_page_00b6);
            // Button labels come from main_page_00ba and main_page_00b7 instead of the usual OK
            // and cancel strings.
            builder.setPositiveButton(R.string.main_page_00ba, upgradeListener);
            builder.setNegativeButton(R.string.main_page_00b7, dialogConfirmListener);
            builder.setOnKeyListener(backKeyListener);
            alert = builder.create();
            break;

         // Offers the remaining free app downloads; the dialog is built only when the stored
         // counts make sense.
         case R.string.main_page_03fd: 
        	 // The positive button goes to a ResourceListClickListener bound to this page; cancel
        	 // just closes the dialog.
        	 final ResourceListClickListener clickLister = new ResourceListClickListener(this);
            alert=null;
            PrefsWrapper sp = AppPrefs2.getInstance2(activity).freeStrategyPrefs;
            
            int totalapp = 0, appbeendownload = 0, appcanbedownloaded = 0;
            // Missing counts read as 0, and a total of 0 takes the null-return path below.
            totalapp = sp.getInt(FreeStrategyKey.app_to_download, 0);
            appbeendownload = sp.getInt(FreeStrategyKey.app_been_downloaded, 0);
            // For example, a total of 5 with 2 already downloaded leaves 3 to offer.
            appcanbedownloaded = totalapp - appbeendownload;
            // No dialog is built when there is nothing in total or when more were downloaded than
            // the total; for example, 5 total and 6 downloaded gives -1 and returns null.
            if ((totalapp <= 0) || (appcanbedownloaded < 0)) {
               break;
            }

            String content = "";
            // Some downloaded: the message shows how many remain (3 of 5); none downloaded: it
            // shows the full total (5).
            if (appcanbedownloaded < totalapp) {
               content = activity.getString(R.string.app_downloadnum,
                     appcanbedownloaded);
            } else {
               // This path means nothing has been downloaded yet, since appcanbedownloaded equals
               // totalapp.
               content = activity.getString(R.string.app_downloadall,
                     totalapp);
            }

            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(content);
            builder.setPositiveButton(R.string.dialog_ok, clickLister);
            builder.setNegativeButton(R.string.IDCANCEL, null);
            alert = builder.create();
            break;
         case R.string.main_page_03fe:
            builder.setTitle(R.string.main_menu_about);
            builder.setMessage(R.string.main_page_03fe);
            builder.setPositiveButton(R.string.dialog_ok, null);
            alert = builder.create();
            break;
      }
      // Null for unknown ids and for the free-strategy case with invalid counts.
      return alert;
   }

   /**
    * Closes the traffic query and drops the notification, message and layout references along with
    * the scrollbar. It then finishes the member and payment screens through releaseResources and
    * releases the protocol request and the event reporter.
    */
   @Override
   public void onStart() {
      super.onStart();
      // The query is closed before the reference is dropped, so its resources are freed and not
      // only forgotten.
      if (trafficMonitor != null) {
         trafficMonitor.close();
         trafficMonitor = null;
      }
      // ProtocolRequest and EventCodes are released through static calls, so this affects their
      // shared state beyond this page.
      ProtocolRequest.release();
      pendingMessage = null;
      notificationManager = null;
      notification = null;
      dialogMessage = null;
      freeStrategyLayout = null;

      slidePanelScrollbar = null;

      // Runs after the local fields are cleared; it only touches static members of other classes.
      releaseResources();
      
      EventCodes.release(activity);
      
   }

   // ////////////////////////////////生命周期Start///////////////////////////////////////////////////
   @Override
   public void onCreate(Bundle icicle) {

	   // The score view is cached first, because refreshSecurityReport rotates it later without
	   // looking it up again.
	   scoreView = activity.findViewById(R.id.score);
	   
      // 完成类的初始化
      EventCodes.initialize(activity.getApplicationContext());

      // 设置日志目录
      AvLogWriter.setLogDir(activity.getApplicationContext());

      // 初始化流量计算对象
      trafficMonitor = new MonthlyTrafficQuery(activity.getApplicationContext(), false);

      // //////////////////初始化按钮图标////////////////////////////////
      bindIcons();

      // The binders run after bindIcons and each needs its entry view to be in the current layout.
      bindSoftwareUpdateEntry();
      bindHelpEntry();
      bindLogEntry();
      bindSettingsEntry();
      bindTrafficEntry();
      bindSecurityEntry();
      bindScanEntry();
      bindFeedbackEntry();
	   
      // 是否首次运行操作
      // 首次运行操作
      PrefsWrapper sp = AppPrefs2.getInstance2(activity).jallarenPrefs;
      // isFirstRun defaults to true, so a device without that preference takes the first-run path;
      // this method does not set the flag back.
      boolean firstRun = sp.getBoolean(PreferenceKey.isFirstRun, true);
      // A first run and a version check are exclusive here, so a fresh install does not start an
      // update check from this method.
      if (firstRun) {
         initFirstRun();
      } // 检测版本更新
      else {
         checkVersionUpdate();
      }
   }

   // 用以接收信息
   @Override
   protected void onProgressMessage(Message message) {
	   // arg1 carries the result code: 27 passes the server text through in obj, 38 leaves
	   // pendingMessage untouched, and any other code becomes a member error message with that
	   // number.
	   int progressType = message.arg1;
	   // For type 27, obj is cast straight to String, so the sender must put a String there.
	   if (progressType == 27) {
		   pendingMessage = (String) message.obj;
	   } else if (progressType != 38) {
		   // For example, a code of 5 fills the member_error format with 5.
		   pendingMessage = activity.getString(R.string.member_error, progressType);
	   }
   }
   
  /**
   * Starts the free-strategy banner animation only while the page is in the foreground, a strategy
   * is offered, and the user is not a member or is a basic-type member; in every other case the
   * animation is stopped.
   */
  @Override
  public void onFocusChanged(boolean isforground) {
     // The animation list is set as the background on every call, so getBackground returns an
     // AnimationDrawable for the cast below.
     freeStrategyLayout.setBackgroundResource(R.drawable.animlist);
     AnimationDrawable frameAnimation = (AnimationDrawable) freeStrategyLayout.getBackground();
     // hasFreeStrategy is read in onResume, so this method uses whatever value the last resume
     // stored.
     if (isforground && hasFreeStrategy) {
        // When the user is not a member the second half is not evaluated; when the user is a
        // member, only basic-type members see the banner.
        if (!UserInfoHelper.isMember(activity.getApplicationContext())
        		|| (UserInfoHelper.isMember(activity.getApplicationContext()) && UserInfoHelper.isBasicType(activity))) {
           freeStrategyLayout.setVisibility(View.VISIBLE);
           frameAnimation.start();
        } else {
           frameAnimation.stop();
        }
     } else {
        frameAnimation.stop();
     }

  }
   /**
    * Back is consumed here: when an update of type 1 or 2 is pending and the display type is 2, an
    * update notification is posted; the activity finishes only when onKeyUp already armed
    * exitPending on an earlier press.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         PrefsWrapper sp = AppPrefs2.getInstance2(activity).jallarenPrefs;
         // Display type defaults to 2, so the notification path is taken unless another value is
         // stored.
         Integer softwareDisplayType = sp.getInt(PreferenceKey.softwaredisplaytype, 2);
         int updatetype = sp.getInt(PreferenceKey.softwareupdatetype, 0);
         // Type 0, set after an upgrade, or any other value skips the notification entirely.
         if ((updatetype == 2) || (updatetype == 1)) {
            String softupdatemessage = "";
            String defaultmessage = "";
            if (updatetype == 2) {
               // The stored server message is preferred; the stock text with the app size is the
               // fallback and is also passed separately as the default message.
               if (AppPrefs.getSoftForceUpdateMessage(activity).length() > 0) {
                  softupdatemessage = AppPrefs.getSoftForceUpdateMessage(activity);
               } else {
                  softupdatemessage = activity.getString(R.string.main_page_0061,
                        getAppSizeText(activity));
               }
               // defaultmessage always holds the stock text, even when a server message is used as
               // the main text.
               defaultmessage = activity.getString(R.string.main_page_0061, getAppSizeText(activity));

            }
            if (updatetype == 1) {
               if (AppPrefs.getSoftUpdateMessage(activity).length() > 0) {
                  softupdatemessage = AppPrefs.getSoftUpdateMessage(activity);
               } else {
                  softupdatemessage = activity.getString(R.string.main_page_0018,
                        getAppSizeText(activity));
               }
               defaultmessage = activity.getString(R.string.main_page_0018, getAppSizeText(activity));

            }

            // Notification id 111 is fixed, so each later back press replaces the earlier
            // notification instead of adding another.
            if (softwareDisplayType == 2) {
               notificationManager = (NotificationManager) activity
                        .getSystemService(Context.NOTIFICATION_SERVICE);
               notification = NotificationHelper.createNotification(activity,
                        activity.getString(R.string.app_update_tip),
                        softupdatemessage, defaultmessage);
               // notificationManager and notification are kept in fields; onStart sets them back
               // to null.
               notificationManager.notify(111,
                        notification);
            }
         }
         // Key down comes before key up, so on the first press exitPending is still false here,
         // and onKeyUp arms it only after this check.
         if (exitPending) {
            activity.finish();
         }
         // Returns true even when nothing finishes, so the base class never sees the back key
         // down.
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   /**
    * Inflates the menu and hides the upgrade item, which is taken to be the last item in the
    * inflated menu, for non-members and for the premium, basic and default user types.
    */
   @Override
   public boolean onCreateMenu(Menu menu) {
      activity.getMenuInflater().inflate(R.menu.memu_list, menu);

      // 会员升级按钮的显示与隐藏
      MenuItem upgradeMemberItem = menu.getItem(menu.size() - 1);
      // A member of any other type keeps the item visible and enabled; any of the four listed
      // conditions hides and disables it.
      if (!UserInfoHelper.isMember(activity)
            || (UserInfoHelper.getUserType(activity) == UserInfoHelper.USER_TYPE_PREMIUM)
            || (UserInfoHelper.getUserType(activity) == UserInfoHelper.USER_TYPE_BASIC)
            || (UserInfoHelper.getUserType(activity) == UserInfoHelper.USER_TYPE_DEFAULT)) {
         upgradeMemberItem.setVisible(false);
         upgradeMemberItem.setEnabled(false);
      }

      return true;

   }

   /**
    * Returns true for each handled item id and false for any other id, leaving those to the
    * caller.
    */
   @Override
   public boolean onMenuItemSelected(MenuItem item) {

      // The share and update items also write a log event after they act; the other items only
      // dispatch.
      switch (item.getItemId()) {
         case R.id.setup_menu:
            openAntiVirusSetting();
            return true;
         case R.id.recommend_menu:
            shareApp(activity);
            AvLogWriter.writeLog(EventCodes.EVENT_1102);
            return true;
         case R.id.upgrade_member_menu:
            placeholderAction();
            return true;
         case R.id.advice_menu:
            CommonUtils.openFeedbackPage(activity);
            return true;
         case R.id.update_menu:
            // 检测网络是否连接
            if (SystemUtil.isNetworkConnected(activity)) {
               // Opening the update screen needs a connection; when offline a long toast is shown
               // instead.
               openSoftwareUpdate();
            } else {
               Toast.makeText(activity.getApplicationContext(),
                     activity.getString(R.string.notice_network_disabled), Toast.LENGTH_LONG)
                        .show();
            }
            // Logged whether or not the network was available, so EVENT_1116 counts taps rather
            // than update screens opened.
            AvLogWriter.writeLog(EventCodes.EVENT_1116);
            return true;
         case R.id.help_menu:
            openHelp();
            return true;
         case R.id.viewlog_menu:
            openLogManage();
            return true;
         case R.id.viewversion_menu:
            showVersionDialog();
            return true;
         case R.id.declare_menu:
            openDeclareNote();
            return true;
       case R.id.securitycheck_menu:
    	  AppLauncher.sendCommand10(activity, false);
          return true;
      }
      // Ids without a case fall through to here.
      return false;
   }

   /**
    * First back release: arms exitPending, shows the exit toast and consumes the key. Second
    * release: disarms it and passes the key on, after onKeyDown has already finished the activity.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      if (KeyEvent.KEYCODE_BACK == keyCode) {
         // Together with onKeyDown this needs two back presses to exit; exitPending is cleared
         // again in onResume and onStop.
         if (!exitPending) {
            exitPending = true;
            Toast t = Toast.makeText(activity.getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT);
            t.show();
            return true;
         } else {
            // The second release clears the flag, and the event then goes to the base class.
            exitPending = false;
         }
      }

      return super.onKeyUp(keyCode, event);
   }

   /**
    * Refreshes all home-screen state in a fixed order: the score dial and update dialog first,
    * then the version record, status texts, safety panel, member text and the free-strategy banner
    * and dialog.
    */
   @Override
   protected void onResume() {
      super.onResume();

      // The score is refreshed before the update dialog is requested, so the dial starts animating
      // before the dialog opens.
      refreshSecurityReport();
      // The update dialog is requested on every resume while an update preference of 1 or 2 is
      // stored.
      showUpdateDialog();

      // 获取版本号、保存版本号
      String pkName = activity.getPackageName();
      int versionCode = 1;
      try {
         versionCode = activity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      // Writing the current version code here means that checkVersionUpdate later compares against
      // the code from the last resume.
      PrefsWrapper sp = AppPrefs2.getInstance2(activity).jallarenPrefs;
      // 写入升级后的版本号
      sp.setInt(PreferenceKey.oldversionCode, versionCode);

      // 退出标志位置为false
      exitPending = false;

      // Each refresh below looks up its TextView again, so it works with the current layout rather
      // than cached views.
      refreshVirusDbText();

      refreshTrafficText();

      refreshRunningText();
		
      refreshContactsBackupText();

      // Also clears stale danger preferences as a side effect; see openSafetyPanel.
      openSafetyPanel();

      // 会员入口文字
		TextView itemText = (TextView) activity.findViewById(R.id.main_entry_text_know_member);
      // The member entry text is reset to its fixed string on each resume.
      itemText.setText(R.string.main_entry_know_member);

      // 清除会员指引标志
      if (sp.getBoolean(PreferenceKey.guidetomember, false)) {
         // The guide-to-member flag is cleared once it has been seen, so it takes effect for only
         // one resume.
         sp.setBoolean(PreferenceKey.guidetomember, false);
      }

      // 重置刷新标志
      if (needRefresh == true) {
         // needRefresh is only reset here; nothing in this method depends on its value.
         needRefresh = false;
      }

      // The layout is looked up again on each resume because onStart sets this field to null.
      freeStrategyLayout = (LinearLayout) activity.findViewById(R.id.FreeStrategy);
      PrefsWrapper freeStrategySp = AppPrefs2.getInstance2(activity).freeStrategyPrefs;
      hasFreeStrategy = freeStrategySp.getBoolean(FreeStrategyKey.hasFreeStrategy, false);
      // The banner shows under the same rule as in onFocusChanged: a strategy is offered and the
      // user is not a member or is a basic-type member.
      if (hasFreeStrategy
    		  && (!UserInfoHelper.isMember(activity.getApplicationContext())
    				  || (UserInfoHelper.isMember(activity.getApplicationContext()) && UserInfoHelper.isBasicType(activity)))) {
         freeStrategyLayout.setVisibility(View.VISIBLE);
         // The click listener is attached only when the banner is shown, so a hidden banner has no
         // new handler bound.
         freeStrategyLayout.setOnClickListener(new PermissionCheckClickListener(this));

      } else {
         freeStrategyLayout.setVisibility(View.INVISIBLE);
      }

      // hasShowFreeStrategyDlg defaults to true, so the dialog appears only after something has
      // stored false, a strategy is offered, and the free task is not finished.
      if (!freeStrategySp.getBoolean(FreeStrategyKey.hasShowFreeStrategyDlg, true) 
    		  && hasFreeStrategy
    		  && !freeStrategySp.getBoolean(FreeStrategyKey.is_free_task_finish, false)) {
         // The shown flag is set right after the request, so this dialog is offered at most once
         // until the flag is set to false again.
         activity.showDialog(R.string.main_page_03fd);
         AppPrefs2.getInstance2(activity).freeStrategyPrefs
                  .setBoolean(FreeStrategyKey.hasShowFreeStrategyDlg, true);
      }
	}
    
   /**
    * Adds nothing to the base behaviour.
    */
   @Override
   public void onPause() {
      super.onPause();
   }

   /**
    * Refreshes the security report again on the way out, so the saved virus and risk flags and the
    * score reflect a scan taken as the page stops.
    */
   @Override
   protected void onStop() {
      super.onStop();

      // The dial animation also runs here, even though the page is leaving the screen.
      refreshSecurityReport();
      clearExitFlag();
   }

   // ////////////////////////////////生命周期End//////////////////////////////////////////////
}
