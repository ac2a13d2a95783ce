package com.jallaren.antivirus.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallaren.android.DateUtils;
import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.DialogActivity;
import com.jallaren.antivirus.ExpiredDialogActivity;
import com.jallaren.antivirus.GuideActivation;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.FileEntry;
import com.jallaren.antivirus.appprotocol.ProtocolResponse;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.contact.ContactBackupUtils;
import com.jallaren.antivirus.payment.TrafficAdjustService;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.protection.PaymentProtectionActivity;
import com.jallaren.antivirus.scan.ScanResult;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.EavesdroppingKey;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.trafficmonitor.DailyTrafficSummary;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.TrafficAdjustManualActivity;
import com.jallaren.antivirus.ui.TrafficAlarmDialog;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.PasswordEncoder;
import com.jallaren.antivirus.util.ByteCodec;
import com.jallaren.antivirus.util.CipherHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by every part of the app: notifications, device identity, membership and
 * free-strategy state, traffic figures, the danger lists and small file, crypto and text tools.
 */
public class CommonUtils {

    /** The resident status notification. */
    private static final int NOTIFY_STATUS = 100000;
    /** The monthly traffic figure. */
    private static final int NOTIFY_TRAFFIC = 100001;
    /** Plain app notices. */
    private static final int NOTIFY_APP = 200000;
    /** The activation invitation. */
    private static final int NOTIFY_GUIDE = 200001;
    /** Reminders posted with notifyWithIntent. */
    private static final int NOTIFY_REMIND = 300000;
    /** Payment protection notices. */
    private static final int NOTIFY_PAYMENT_PROTECTION = 300001;
    /** Traffic limit warnings. */
    private static final int NOTIFY_TRAFFIC_ALERT = 400000;

    private static final String CHANNEL_ID = "jallaren_default";

    private static final String DANGER_PACKAGE = "dangerpackage";
    private static final String DANGER_FILE = "dangerfile";
    /** Separates the path and the virus name stored for one danger package. */
    private static final String FIELD_SEPARATOR = "\n";

    private static final long MIB = 1024L * 1024L;
    private static final long DAY_MILLIS = 24L * 3600L * 1000L;

    // ---------------------------------------------------------------- notifications

    private static NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    /**
     * Posts one notification. A null intent posts it without a tap action. ongoing keeps it in the
     * bar; otherwise a tap removes it.
     */
    private static void postNotification(Context context, int id, Intent intent, CharSequence title,
            CharSequence text, int icon, boolean ongoing) {
        NotificationManager manager = getNotificationManager(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setSmallIcon(icon).setTicker(title).setContentTitle(title).setContentText(text)
                .setWhen(System.currentTimeMillis()).setOngoing(ongoing).setAutoCancel(!ongoing);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * A reminder that leaves the bar when tapped. All such reminders share one id, so a new one
     * replaces the last.
     */
    public static void notifyWithIntent(Context context, Intent intent, String title, String text,
            int icon) {
        postNotification(context, NOTIFY_REMIND, intent, title, text, icon, false);
    }

    /**
     * The resident status notification: title is the status line and iconState true shows the
     * danger icon.
     */
    public static void notifyWithIntent(Context context, Intent intent, String title,
            boolean iconState) {
        updateTrafficAlertState(context, intent, title, iconState);
    }

    /**
     * autoCancel false keeps the notification in the bar until it is replaced or cancelled.
     */
    public static void notifyWithIntentOptions(Context context, Intent intent, String title,
            String text, int icon, int id, boolean autoCancel) {
        postNotification(context, id, intent, title, text, icon, !autoCancel);
    }

    public static void notifyWithIdAndIntent(Context context, Intent intent, String title,
            String text, int icon, int id) {
        postNotification(context, id, intent, title, text, icon, false);
    }

    /**
     * A tap opens DialogActivity, which shows the message with the buttons of dialogType and
     * cancels notification id when closed. The message may hold HTML; the bar shows its text.
     */
    public static void notifyDialog(Context context, String title, String message, int icon, int id,
            int dialogType) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("dialogtitle", title);
        intent.putExtra("dialogmessage", message);
        intent.putExtra("notificationID", id);
        intent.putExtra("dialogType", dialogType);
        String text = message == null ? "" : Html.fromHtml(message).toString();
        postNotification(context, id, intent, title, text, icon, false);
    }

    /**
     * A tap opens the scan result screen, which reads the results of source showWhat.
     */
    public static void notifyScanResult(Context context, String title, String text, int icon, int id,
            int showWhat) {
        Intent intent = new Intent(context, ScanResult.class);
        intent.putExtra("showWhat", showWhat);
        intent.putExtra("notificationID", id);
        postNotification(context, id, intent, title, text, icon, false);
    }

    public static void showAppNotification(Context context, String text) {
        postNotification(context, NOTIFY_APP, new Intent(context, SlidePanel.class),
                context.getString(R.string.app_name), text, R.drawable.icon, false);
    }

    public static void showGuideActivationNotice(Context context) {
        postNotification(context, NOTIFY_GUIDE, new Intent(context, GuideActivation.class),
                context.getString(R.string.guide_activation),
                context.getString(R.string.account_not_activated), R.drawable.icon, false);
    }

    public static void showPaymentProtectionNotice(Context context) {
        postNotification(context, NOTIFY_PAYMENT_PROTECTION,
                new Intent(context, PaymentProtectionActivity.class),
                context.getString(R.string.payment_protection),
                context.getString(R.string.pp_protection_on_tips), R.drawable.icon, false);
    }

    /**
     * After an install: a package of the payment software list is added to the protected lists;
     * while payment protection is off the user is told to turn it on.
     */
    public static void checkProtectionAndNotify(Context context, String packageName) {
        if (!AppListManager.containsSoftware(context, packageName)) {
            return;
        }
        AppListManager.refreshAllAppLists(context);
        if (!IntBoolSettings.isSettingEnabled(context, ProtectionKey.financial_security_protection)) {
            postNotification(context, NOTIFY_PAYMENT_PROTECTION,
                    new Intent(context, PaymentProtectionActivity.class),
                    context.getString(R.string.payment_protection),
                    context.getString(R.string.pp_protection_off_tips), R.drawable.icon, false);
        }
    }

    /**
     * Shows the resident status line, and stores it with its danger state so it can be posted
     * again later. A null message keeps the stored one; a null intent opens the main screen. With
     * the status bar setting off, only the state is stored.
     */
    public static void updateTrafficAlertState(Context context, Intent intent, String message,
            boolean danger) {
        if (message == null) {
            message = AppPrefs.getNotificationTitle(context);
        }
        AppPrefs.setNotificationTitle(context, message);
        AppPrefs.setNotificationIconState(context, danger);
        if (!AppPrefs2.getInstance2(context).defaultPrefs.getBoolean(WidgetSettingKey.status_bar,
                true)) {
            return;
        }
        if (intent == null) {
            intent = new Intent(context, SlidePanel.class);
        }
        postNotification(context, NOTIFY_STATUS, intent, context.getString(R.string.app_name),
                message, danger ? R.drawable.ic_disabled : R.drawable.ic_enabled, true);
    }

    public static void updateTrafficStatus(Context context, Intent intent, String message,
            boolean danger) {
        updateTrafficAlertState(context, intent, message, danger);
    }

    /**
     * Shows the expiry dialog once: to a member whose service ends within days, and to a user
     * with a uid whose membership has ended.
     */
    public static void checkExpiredAndNotify(Context context, long days) {
        if (!UserInfoHelper.hasUid(context)) {
            return;
        }
        Date expiry = parseDate(getExpiredTime(context));
        long now = System.currentTimeMillis();
        if (UserInfoHelper.isMember(context)) {
            if (expiry != null && expiry.getTime() - now <= days * DAY_MILLIS
                    && !AppPrefs.isAlreadyShowWillExpiredDialog(context)) {
                ExpiredDialogActivity.start(context);
            }
        } else {
            boolean ended = isYes(AppPrefs2.getInstance2(context).jallarenPrefs
                    .getString(PreferenceKey.issoftwareexpired, "N"))
                    || (expiry != null && expiry.getTime() <= now);
            if (ended && !AppPrefs.isAlreadyShowExpiredDialog(context)) {
                ExpiredDialogActivity.start(context);
            }
        }
    }

    /**
     * Warns once a day that the monthly limit has been passed; a tap opens the over-use alarm.
     */
    public static void checkOverLimitNotify(Context context, PrefsWrapper trafficConfig) {
        if (!trafficConfig.getBoolean(TrafficSettings.over_notify, true)
                || !markTodayOnce(context, PreferenceKey.last_over_limit_tip_time)) {
            return;
        }
        int textId = trafficConfig.getBoolean(TrafficSettings.over_protection, false)
                ? R.string.traffic_run_out_stop : R.string.traffic_run_out;
        postNotification(context, NOTIFY_TRAFFIC_ALERT, new Intent(context, TrafficAlarmDialog.class),
                context.getString(R.string.traffic_monitor_name), context.getString(textId),
                R.drawable.icon, false);
    }

    /**
     * Warns once a day that less than threshold bytes are left. Returns true when a warning was
     * given today, now or earlier.
     */
    public static boolean checkLeftLimitNotify(Context context, PrefsWrapper trafficConfig,
            long threshold) {
        if (!trafficConfig.getBoolean(TrafficSettings.over_notify, true)) {
            return false;
        }
        if (markTodayOnce(context, PreferenceKey.last_left_limit_tip_time)) {
            postNotification(context, NOTIFY_TRAFFIC_ALERT,
                    new Intent(context, NetTrafficActivity.class),
                    context.getString(R.string.traffic_monitor_name),
                    context.getString(R.string.traffic_left_low), R.drawable.icon, false);
        }
        return true;
    }

    /**
     * Warns once a day that at the present rate the traffic runs out daysLeft days from now,
     * before the billing period ends.
     */
    public static void checkMonthOverNotify(Context context, int daysLeft) {
        if (!markTodayOnce(context, PreferenceKey.last_month_over_tip_time)) {
            return;
        }
        String text = context.getString(R.string.net_traffic_insufficient) + " (" + daysLeft + ")";
        postNotification(context, NOTIFY_TRAFFIC_ALERT, new Intent(context, NetTrafficActivity.class),
                context.getString(R.string.traffic_monitor_name), text, R.drawable.icon, false);
    }

    /** Stores today under key and returns true, unless today is already stored there. */
    private static boolean markTodayOnce(Context context, PreferenceKey key) {
        String today = DateUtils.getTodayCompact();
        if (today.equals(AppPrefs.getStringPref(context, key))) {
            return false;
        }
        AppPrefs.setStringPref(context, key, today);
        return true;
    }

    /**
     * The monthly traffic figure. A negative limit reads the stored one and a negative daysLeft is
     * worked out. Nothing is shown while the monitor or the status bar is off.
     */
    public static void showTrafficNotification(Context context, long used, long limit, int daysLeft) {
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        if (!traffic.getBoolean(TrafficSettings.switch_on, true)
                || !AppPrefs2.getInstance2(context).defaultPrefs.getBoolean(WidgetSettingKey.status_bar,
                        true)) {
            cancelNotification(context, NOTIFY_TRAFFIC);
            return;
        }
        if (limit < 0) {
            limit = traffic.getLong(TrafficSettings.traffic_limit, 30 * MIB);
        }
        if (daysLeft < 0) {
            daysLeft = getDailyQuota(context, false);
        }
        StringBuilder text = new StringBuilder();
        text.append(context.getString(R.string.traffic_msg_used)).append(formatMb(used));
        if (limit > 0) {
            text.append("  ").append(context.getString(R.string.traffic_msg_limit))
                    .append(formatMb(limit));
            if (used < limit) {
                text.append("  ").append(context.getString(R.string.traffic_days_left, daysLeft));
            }
        } else {
            text.append("  ").append(context.getString(R.string.traffic_unlimit));
        }
        postNotification(context, NOTIFY_TRAFFIC, new Intent(context, NetTrafficActivity.class),
                context.getString(R.string.traffic_monitor_name), text.toString(), R.drawable.icon,
                true);
        traffic.setBoolean(TrafficSettings.traffic_is_first_show, false);
    }

    private static String formatMb(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / (double) MIB);
    }

    /**
     * Opens the feedback page in the browser, naming the user, platform and version.
     */
    public static void openFeedbackPage(Context context) {
        String url = AppConfig.myUrl + "feedback.jsp?uid=" + Uri.encode(UserInfoHelper.getUid(context))
                + "&pid=" + Uri.encode(getOsId()) + "&ver=" + Uri.encode(ScanConfig.productVersion);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Gives a list view nested in a scroll view the full height of all its rows.
     */
    public static void fixListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Ends the app: stops the main service, finishes the activity and kills the process.
     */
    public static void killApp(Context context) {
        context.stopService(new Intent(context, MainService.class));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void sendMessage(Handler handler, int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public static void sendMessageWithArg(Handler handler, int what, int arg1) {
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    // ---------------------------------------------------------------- device and system

    /** The device id, else the Android id, else "". */
    public static String getImei(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (Exception e) {
            // not permitted on this device
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    /** The SIM subscriber id, or "" without a SIM. Never null. */
    public static String getImsi(Context context) {
        String imsi = null;
        try {
            imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getSubscriberId();
        } catch (Exception e) {
            // not permitted on this device
        }
        return imsi == null ? "" : imsi;
    }

    public static String getWifiMac(Context context) {
        try {
            WifiInfo info = ((WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // no Wi-Fi service
        }
        return "";
    }

    public static String getLocalIpAddress() {
        return NetworkHelper.getLocalIpAddress();
    }

    /**
     * The platform id sent to the servers: 350 for Android 1.x, 351 for later versions.
     */
    public static String getOsId() {
        return Build.VERSION.SDK_INT < 5 ? "350" : "351";
    }

    /**
     * The channel this build was published through, from the manifest meta-data "chanelid", or ""
     * when the build names none.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("chanelid") != null) {
                return String.valueOf(info.metaData.get("chanelid"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package is always there
        }
        return "";
    }

    /** The protocol server address. */
    public static String getAppUrl() {
        return AppConfig.cavServerUrl;
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkHelper.isWifiConnected(context);
    }

    /** True when the Android Market client is installed. */
    public static boolean isSupported(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    /**
     * Loads a native library given by file name, e.g. "libavcommon.so". A missing library is
     * reported and the native methods stay unusable.
     */
    public static void loadNativeLib(String fileName) {
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static ArrayList<AppProcessInfo> getRunningTasks(Context context) {
        return TaskManagerService.getTaskList(context, null);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name saved with a package on the danger list, or null when the package is not listed.
     */
    public static String getAppNameByPackage(Context context, String packageName) {
        String value = context.getSharedPreferences(DANGER_PACKAGE, Context.MODE_PRIVATE)
                .getString(packageName, null);
        if (value == null) {
            return null;
        }
        int at = value.indexOf(FIELD_SEPARATOR);
        return at < 0 ? value : value.substring(at + FIELD_SEPARATOR.length());
    }

    /**
     * True when the launcher holds a shortcut titled name. Launchers that do not share their
     * shortcut table give false.
     */
    public static boolean hasLauncherShortcut(Context context, String name) {
        String[] authorities = { "com.android.launcher.settings", "com.android.launcher2.settings" };
        for (String authority : authorities) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        Uri.parse("content://" + authority + "/favorites?notify=true"),
                        new String[] { "title" }, "title=?", new String[] { name }, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                // launcher not present or not readable
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    public static int getContactCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID }, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---------------------------------------------------------------- membership and settings

    public static String getVipPaymentUrl(Context context) {
        return AppPrefs2.getInstance2(context).jallarenPrefs.getString(PreferenceKey.vipPaymentUrl, "");
    }

    /** The end of the service as the server sent it. */
    public static String getExpiredTime(Context context) {
        PrefsWrapper prefs = AppPrefs2.getInstance2(context).jallarenPrefs;
        String time = prefs.getString(PreferenceKey.expiredTime, "");
        if (TextUtils.isEmpty(time)) {
            time = prefs.getString(PreferenceKey.serviceExpiredTime, "");
        }
        return time;
    }

    public static boolean isCardChargeSuccess(Context context) {
        return isYes(AppPrefs2.getInstance2(context).jallarenPrefs.getString(
                PreferenceKey.isCardChargeSuccess, "N"));
    }

    public static boolean isConnectWhenUninstall(Context context) {
        return isYes(AppPrefs2.getInstance2(context).jallarenPrefs.getString(
                PreferenceKey.connect_when_uninstall, "N"));
    }

    private static boolean isYes(String value) {
        return value != null && (value.equalsIgnoreCase("Y") || value.equals("1")
                || value.equalsIgnoreCase("true"));
    }

    /**
     * Forgets the user's identity and backup account (factory reset). Membership is left to the
     * server.
     */
    public static void clearUserCredentials(Context context) {
        AppPrefs2 prefs = AppPrefs2.getInstance2(context);
        prefs.jallarenPrefs.setString(PreferenceKey.uid, "0");
        prefs.jallarenPrefs.setString(PreferenceKey.cardNumber, "");
        prefs.contactPrefs.clear2();
        ContactBackupUtils.account = "";
    }

    /** Keeps the first time payment protection was switched on. */
    public static void initPaymentProtectionTime(Context context) {
        if (AppPrefs.getLongPref(context, PreferenceKey.payment_protection_on_time) < 1L) {
            AppPrefs.setLongPref(context, PreferenceKey.payment_protection_on_time,
                    DateUtils.currentTimeMillis());
        }
    }

    public static void saveEavesdropStartTime(Context context) {
        AppPrefs2.getInstance2(context).eavesdroppingPrefs.setLong(
                EavesdroppingKey.eavesdropping_protection_start_time, System.currentTimeMillis());
    }

    /**
     * Days since the time stored under key, counting the first day as 1. An unset time gives 1.
     */
    public static int getDaysSince(Context context, PreferenceKey key) {
        long start = AppPrefs.getLongPref(context, key);
        if (start < 1L) {
            return 1;
        }
        int days = DateUtils.daysSince(start);
        return days >= 0 ? days + 1 : 1;
    }

    public static boolean isAutoStartProtect(Context context) {
        return AppPrefs2.getInstance2(context).defaultPrefs.getBoolean(
                WidgetSettingKey.auto_start_protect, true);
    }

    /**
     * Carries the general settings over to the traffic monitor: alert switch, over-limit warning,
     * billing day and automatic adjust interval.
     */
    public static void initDefaultSettings(Context context) {
        PrefsWrapper general = AppPrefs2.getInstance2(context).defaultPrefs;
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        traffic.setBoolean(TrafficSettings.switch_on,
                general.getBoolean(WidgetSettingKey.meter_traffic_alert, true));
        traffic.setBoolean(TrafficSettings.over_notify,
                general.getBoolean(WidgetSettingKey.meter_traffic_alert2, true));
        traffic.setInt(TrafficSettings.balance_day,
                parseInt(general.getString(WidgetSettingKey.meter_traffic_new_month_start_list, "1"), 1));
        traffic.setInt(TrafficSettings.traffic_adjust_interval,
                parseInt(general.getString(WidgetSettingKey.traffic_adjust_auto_ctrl, "0"), 0));
        resetTrafficAdjustInterval(context);
    }

    private static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    // ---------------------------------------------------------------- free strategy and protocol

    public static boolean hasFreeStrategy(Context context) {
        return AppPrefs2.getInstance2(context).freeStrategyPrefs.getBoolean(
                FreeStrategyKey.hasFreeStrategy, false);
    }

    public static void setHasFreeStrategy(Context context, boolean has) {
        AppPrefs2.getInstance2(context).freeStrategyPrefs.setBoolean(FreeStrategyKey.hasFreeStrategy,
                has);
    }

    /** The end of the running download strategy in ms, 0 when none runs. */
    public static long getDeadLine(Context context) {
        return AppPrefs2.getInstance2(context).freeStrategyPrefs.getLong(
                FreeStrategyKey.app_strategy_dead_line, 0L);
    }

    public static boolean isNearOverdueNoted(Context context) {
        return AppPrefs2.getInstance2(context).freeStrategyPrefs.getBoolean(
                FreeStrategyKey.app_strategy_near_overdue_noted, false);
    }

    public static void setNearOverdueNoted(Context context, boolean noted) {
        AppPrefs2.getInstance2(context).freeStrategyPrefs.setBoolean(
                FreeStrategyKey.app_strategy_near_overdue_noted, noted);
    }

    /** Ends the running strategy without membership. */
    public static void clearFreeStrategy(Context context) {
        PrefsWrapper settings = AppPrefs2.getInstance2(context).freeStrategyPrefs;
        settings.setBoolean(FreeStrategyKey.hasFreeStrategy, false);
        settings.setBoolean(FreeStrategyKey.is_free_task_finish, false);
        settings.setBoolean(FreeStrategyKey.app_strategy_near_overdue_noted, false);
        settings.setInt(FreeStrategyKey.app_been_downloaded, 0);
        settings.setInt(FreeStrategyKey.app_to_download, 0);
        settings.setLong(FreeStrategyKey.app_strategy_dead_line, 0L);
        settings.setLong(FreeStrategyKey.app_strategy_start_time, 0L);
    }

    /** True when a strategy is held and its deadline has passed. */
    public static boolean isFreeStrategyExpired(Context context) {
        long deadLine = getDeadLine(context);
        return hasFreeStrategy(context) && deadLine != 0 && System.currentTimeMillis() > deadLine;
    }

    /** Stores the offered strategies, entries joined with "%!%". */
    public static void saveFreeStrategy(Context context, String strategies) {
        AppPrefs2.getInstance2(context).freeStrategyPrefs.setString(FreeStrategyKey.freeStrategy,
                strategies);
    }

    /**
     * Encrypts the exported backup src into dst for upload. Returns the error text, or null when
     * the file was written.
     */
    public static String saveFreeStrategy(String src, String dst) {
        try {
            byte[] plain = readFileBytes(src);
            byte[] sealed = encryptBytes(plain, plain.length);
            writeFileBytes(dst, sealed);
            return null;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** Stores the HTML prompt shown above the offered strategies. */
    public static void savePrompt(Context context, String prompt) {
        AppPrefs2.getInstance2(context).freeStrategyPrefs.setString(FreeStrategyKey.prompt, prompt);
    }

    /** Posts each dialog box the reply marks as shown, as an activation invitation. */
    public static void saveSubscribeDialogs(Context context, ContentValues params,
            ProtocolResponse response) {
        for (FileEntry entry : response.permissionList) {
            if (entry.isDirectory && !TextUtils.isEmpty(entry.path)) {
                notifyDialog(context, context.getString(R.string.app_name), entry.path,
                        R.drawable.ic_enabled, 500004, AppConfig.codeTwo);
            }
        }
    }

    /**
     * Takes the next contact times of the reply. NextPayTime, a compact date (yyyyMMddHHmm), is
     * when the free-user check (17), whose reply invites the user to pay, is next due. The next
     * contact is NextConnectInterval in minutes from now, or NextConnectTime as a compact date or
     * in minutes. Replies to the free-user check (17) and the free-data check (22) schedule those
     * checks; all others the daily check.
     */
    public static void saveConnectSchedule(Context context, ContentValues params,
            ProtocolResponse response) {
        String payTime = params.getAsString("NextPayTime");
        if (!TextUtils.isEmpty(payTime) && payTime.length() >= 12 && TextUtils.isDigitsOnly(payTime)) {
            AppPrefs.setStringPref(context, PreferenceKey.next_freeuserinfocheck_time, payTime.substring(0, 12));
        }
        String next = null;
        Calendar calendar = Calendar.getInstance();
        String interval = params.getAsString("NextConnectInterval");
        String time = params.getAsString("NextConnectTime");
        if (!TextUtils.isEmpty(interval) && parseInt(interval, -1) > 0) {
            calendar.add(Calendar.MINUTE, parseInt(interval, 0));
            next = DateUtils.formatCompactDateTime(calendar);
        } else if (!TextUtils.isEmpty(time)) {
            if (time.length() >= 12 && TextUtils.isDigitsOnly(time)) {
                next = time.substring(0, 12);
            } else if (parseInt(time, -1) > 0) {
                calendar.add(Calendar.MINUTE, parseInt(time, 0));
                next = DateUtils.formatCompactDateTime(calendar);
            }
        }
        if (next == null) {
            return;
        }
        PreferenceKey nextKey = PreferenceKey.next_dialycheck_time;
        PreferenceKey lastKey = PreferenceKey.last_dialycheck_time;
        if (response.resultCode == 17) {
            nextKey = PreferenceKey.next_freeuserinfocheck_time;
            lastKey = PreferenceKey.last_freeuserinfocheck_time;
        } else if (response.resultCode == 22) {
            nextKey = PreferenceKey.next_freedatacheck_time;
            lastKey = PreferenceKey.last_freedatacheck_time;
        }
        AppPrefs.setStringPref(context, nextKey, next);
        AppPrefs.setStringPref(context, lastKey, DateUtils.getTodayCompact());
    }

    // ---------------------------------------------------------------- traffic

    private static int getBalanceDay(Context context) {
        return AppPrefs2.getInstance2(context).trafficPrefs.getInt(TrafficSettings.balance_day, 1);
    }

    /** This billing period's traffic. */
    public static TrafficUsage getTrafficRecord(Context context) {
        MonthlyTrafficQuery query = null;
        TrafficUsage usage = null;
        try {
            query = new MonthlyTrafficQuery(context, false);
            usage = query.queryMonthTotalStats(null, getBalanceDay(context));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return usage == null ? new TrafficUsage() : usage;
    }

    /** Bytes used today. */
    public static double getTrafficUsed(Context context) {
        MonthlyTrafficQuery query = null;
        try {
            query = new MonthlyTrafficQuery(context, false);
            DailyTrafficSummary summary = query.getDailySummary(Calendar.getInstance());
            return summary == null ? 0 : summary.uplinkBytes + summary.downlinkBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /** The start of the running billing period. */
    private static Calendar getPeriodStart(Context context) {
        int balanceDay = getBalanceDay(context);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int today = start.get(Calendar.DAY_OF_MONTH);
        if (today < Math.min(balanceDay, start.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            start.add(Calendar.MONTH, -1);
        }
        start.set(Calendar.DAY_OF_MONTH, Math.min(balanceDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return start;
    }

    /** Days from today until the billing period ends, today included. */
    public static int getRemainingDaysInMonth(Context context) {
        Calendar end = getPeriodStart(context);
        end.add(Calendar.MONTH, 1);
        end.set(Calendar.DAY_OF_MONTH,
                Math.min(getBalanceDay(context), end.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Calendar today = Calendar.getInstance();
        long days = (end.getTimeInMillis() - today.getTimeInMillis() + DAY_MILLIS - 1) / DAY_MILLIS;
        return (int) Math.max(1, days);
    }

    /**
     * How many more days the rest of the limit lasts at the average daily use of this period.
     * countToday counts today as a whole elapsed day. No limit, or no use yet, gives the days left
     * in the period; a used-up limit gives 0.
     */
    public static int getDailyQuota(Context context, boolean countToday) {
        long limit = AppPrefs2.getInstance2(context).trafficPrefs.getLong(TrafficSettings.traffic_limit,
                30 * MIB);
        TrafficUsage usage = getTrafficRecord(context);
        long used = usage.uplinkBytes + usage.downlinkBytes;
        if (limit <= 0) {
            return getRemainingDaysInMonth(context);
        }
        if (used >= limit) {
            return 0;
        }
        long elapsed = (System.currentTimeMillis() - getPeriodStart(context).getTimeInMillis())
                / DAY_MILLIS + (countToday ? 1 : 0);
        if (elapsed < 1) {
            elapsed = 1;
        }
        long perDay = used / elapsed;
        if (perDay <= 0) {
            return getRemainingDaysInMonth(context);
        }
        return (int) ((limit - used) / perDay);
    }

    /**
     * Schedules the next automatic adjust interval days from now, or none for interval 0.
     */
    public static void resetTrafficAdjustInterval(Context context) {
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        int interval = traffic.getInt(TrafficSettings.traffic_adjust_interval, 0);
        if (interval <= 0) {
            traffic.setLong(TrafficSettings.traffic_adjust_next_time, 0L);
            AppPrefs.setStringPref(context, PreferenceKey.next_trafficadjust_dailycheck_time, "");
            return;
        }
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, interval);
        traffic.setLong(TrafficSettings.traffic_adjust_next_time, next.getTimeInMillis());
        AppPrefs.setNextTrafficAdjustDailyCheckTime(context, next);
    }

    /**
     * Starts the operator SMS query: the number and text the user set, else those the server
     * gave. background runs it without toasts or failure notices.
     */
    public static void startTrafficAdjustService(Context context, boolean background) {
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        String number = traffic.getString(TrafficSettings.traffic_adjust_number_set_by_user);
        String content = traffic.getString(TrafficSettings.traffic_adjust_content_set_by_user);
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
            number = traffic.getString(TrafficSettings.traffic_adjust_number_default_by_app);
            content = traffic.getString(TrafficSettings.traffic_adjust_content_default_by_app);
        }
        traffic.setBoolean(TrafficSettings.traffic_adjust_manual, !background);
        Intent intent = new Intent(context, TrafficAdjustService.class);
        intent.putExtra("QueryCode", number);
        intent.putExtra("QueryContent", content);
        intent.putExtra("ReturnCode", traffic.getString(TrafficSettings.traffic_adjust_match_number));
        intent.putExtra("Keyword", traffic.getString(TrafficSettings.traffic_adjust_match_content));
        intent.putExtra("SmsWaitTime", traffic.getInt(TrafficSettings.traffic_adjust_sms_waittime,
                ScanConfig.updateIntervalMinutes));
        intent.putExtra("IsBackground", background);
        context.startService(intent);
    }

    /** Keeps the operator's query number and text, and how to recognise its reply. */
    public static void saveTrafficAdjustQuery(Context context, ContentValues params) {
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        traffic.setString(TrafficSettings.traffic_adjust_number_default_by_app,
                params.getAsString("QueryCode"));
        traffic.setString(TrafficSettings.traffic_adjust_content_default_by_app,
                params.getAsString("QueryContent"));
        traffic.setString(TrafficSettings.traffic_adjust_match_number,
                params.containsKey("ReturnCode") ? params.getAsString("ReturnCode") : "");
        traffic.setString(TrafficSettings.traffic_adjust_match_content,
                params.containsKey("Keyword") ? params.getAsString("Keyword") : "");
        if (params.containsKey("SmsWaitTime")) {
            traffic.setInt(TrafficSettings.traffic_adjust_sms_waittime,
                    parseInt(params.getAsString("SmsWaitTime"), ScanConfig.updateIntervalMinutes));
        }
    }

    /** Keeps the server's reading of the operator reply (figures in MB). */
    public static void saveTrafficAdjustResult(Context context, ContentValues params) {
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        traffic.setString(TrafficSettings.traffic_adjust_result,
                params.containsKey("ResultCode") ? params.getAsString("ResultCode") : "");
        traffic.setString(TrafficSettings.traffic_adjust_consumed,
                params.containsKey("Consumed") ? params.getAsString("Consumed") : "");
        traffic.setString(TrafficSettings.traffic_adjust_total,
                params.containsKey("Total") ? params.getAsString("Total") : "");
        traffic.setString(TrafficSettings.traffic_adjust_balance,
                params.containsKey("Balance") ? params.getAsString("Balance") : "");
        traffic.setString(TrafficSettings.traffic_adjust_date, DateUtils.getTodayCompact());
    }

    /**
     * Applies the stored adjust result. On success the month's usage becomes the consumed figure
     * and a package total becomes the limit; failed, or a reply without a figure, leaves the
     * traffic alone. Outside background runs the user is told the outcome.
     */
    public static void handleTrafficAdjust(Context context, boolean failed) {
        PrefsWrapper traffic = AppPrefs2.getInstance2(context).trafficPrefs;
        boolean background = traffic.getBoolean(TrafficSettings.traffic_adjust_isbackground, false);
        double consumed = -1;
        double total = -1;
        if (!failed) {
            String result = traffic.getString(TrafficSettings.traffic_adjust_result);
            if (TextUtils.isEmpty(result) || result.equals("0")) {
                consumed = parseMb(traffic.getString(TrafficSettings.traffic_adjust_consumed));
                total = parseMb(traffic.getString(TrafficSettings.traffic_adjust_total));
            }
        }
        traffic.setLong(TrafficSettings.traffic_adjust_last_time, System.currentTimeMillis());
        resetTrafficAdjustInterval(context);
        if (consumed < 0) {
            traffic.setBoolean(TrafficSettings.traffic_adjust_succeed, false);
            if (!background) {
                Intent intent = new Intent(context, TrafficAdjustManualActivity.class);
                intent.putExtra("showdialog", R.string.traffic_adjust_manualresultfail);
                notifyWithIdAndIntent(context, intent,
                        context.getString(R.string.traffic_adjust_autoresultfail),
                        context.getString(R.string.traffic_adjust_notify), R.drawable.statusbar, 300002);
            }
            return;
        }
        long usedBytes = (long) (consumed * MIB);
        long rx = usedBytes * 2 / 3;
        syncTrafficData(context, usedBytes - rx, rx);
        int adjustResult = 2;
        if (total > 0) {
            traffic.setLong(TrafficSettings.traffic_limit, (long) (total * MIB));
            traffic.setBoolean(TrafficSettings.traffic_adjust_limit_been_set, true);
            adjustResult = 3;
        }
        traffic.setBoolean(TrafficSettings.traffic_adjust_succeed, true);
        traffic.setBoolean(TrafficSettings.traffic_adjust_first_succeed, false);
        showTrafficNotification(context, usedBytes, -1, -1);
        if (!background) {
            Intent intent = new Intent(context, NetTrafficActivity.class);
            intent.putExtra("trafficAdjustResult", adjustResult);
            notifyWithIdAndIntent(context, intent, context.getString(R.string.traffic_monitor_name),
                    context.getString(R.string.traffic_adjust_notify), R.drawable.statusbar, 300002);
        }
    }

    private static double parseMb(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Replaces this billing period's totals by tx sent and rx received bytes. */
    public static void syncTrafficData(Context context, long tx, long rx) {
        TrafficUsage record = new TrafficUsage();
        Calendar now = Calendar.getInstance();
        record.year = now.get(Calendar.YEAR);
        record.month = now.get(Calendar.MONTH) + 1;
        record.uplinkBytes = tx;
        record.downlinkBytes = rx;
        MonthlyTrafficQuery query = null;
        try {
            query = new MonthlyTrafficQuery(context, true);
            query.saveMonthTotalStats(record, false, getBalanceDay(context));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /** Starts or stops the traffic monitor to match its switch. */
    public static void syncTrafficMonitor(Context context) {
        boolean on = AppPrefs2.getInstance2(context).trafficPrefs.getBoolean(TrafficSettings.switch_on,
                true);
        context.startService(MainService.createCommandIntent(context,
                on ? MainService.COMMAND_MTM_CONFIG : MainService.COMMAND_MTM_STOP));
    }

    /**
     * Whole-text match where '*' stands for any run of characters and '?' for one character.
     */
    public static boolean matchWildcard(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        int t = 0, p = 0, star = -1, mark = 0;
        while (t < text.length()) {
            if (p < pattern.length()
                    && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
                t++;
                p++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                star = p++;
                mark = t;
            } else if (star >= 0) {
                p = star + 1;
                t = ++mark;
            } else {
                return false;
            }
        }
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }

    // ---------------------------------------------------------------- danger lists

    public static void addDangerFile(Context context, String path, String virusName) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        context.getSharedPreferences(DANGER_FILE, Context.MODE_PRIVATE).edit()
                .putString(path, virusName == null ? "" : virusName).commit();
    }

    public static void addDangerPackage(Context context, String packageName, String path,
            String virusName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        context.getSharedPreferences(DANGER_PACKAGE, Context.MODE_PRIVATE).edit()
                .putString(packageName, (path == null ? "" : path) + FIELD_SEPARATOR
                        + (virusName == null ? "" : virusName)).commit();
    }

    /**
     * Listed files that still exist, at most max of them: key is the path, checkKey the virus
     * name, sampleId the file's name.
     */
    public static List<CloudScanResult> getDangerFiles(Context context, int max) {
        List<CloudScanResult> list = new ArrayList<CloudScanResult>();
        Map<String, ?> all = context.getSharedPreferences(DANGER_FILE, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (list.size() >= max) {
                break;
            }
            if (new File(entry.getKey()).exists()) {
                CloudScanResult result = new CloudScanResult();
                result.setKey(entry.getKey());
                result.setFilePath(entry.getKey());
                result.setCheckKey(String.valueOf(entry.getValue()));
                result.setSampleId(new File(entry.getKey()).getName());
                list.add(result);
            }
        }
        return list;
    }

    /**
     * Listed packages that are still installed: checksum is the package name, key the path,
     * checkKey the virus name, sampleId the app's label.
     */
    public static List<CloudScanResult> getDangerPackages(Context context) {
        List<CloudScanResult> list = new ArrayList<CloudScanResult>();
        Map<String, ?> all = context.getSharedPreferences(DANGER_PACKAGE, Context.MODE_PRIVATE)
                .getAll();
        PackageManager pm = context.getPackageManager();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            ApplicationInfo app;
            try {
                app = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue; // no longer installed
            }
            String value = String.valueOf(entry.getValue());
            int at = value.indexOf(FIELD_SEPARATOR);
            CloudScanResult result = new CloudScanResult();
            result.setChecksum(entry.getKey());
            result.setPackageName(entry.getKey());
            result.setKey(at < 0 ? "" : value.substring(0, at));
            result.setFilePath(result.getKey());
            result.setCheckKey(at < 0 ? value : value.substring(at + FIELD_SEPARATOR.length()));
            result.setSampleId(app.loadLabel(pm).toString());
            list.add(result);
        }
        return list;
    }

    public static boolean hasDangerFileExisting(Context context) {
        return !getDangerFiles(context, 1).isEmpty();
    }

    public static boolean hasDangerPackageInstalled(Context context) {
        return !getDangerPackages(context).isEmpty();
    }

    /** Empties the preferences file prefsName. */
    public static void clearPrefs(Context context, String prefsName) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static boolean isInDangerList(Context context, String packageName) {
        return packageName != null && context.getSharedPreferences(DANGER_PACKAGE,
                Context.MODE_PRIVATE).contains(packageName);
    }

    // ---------------------------------------------------------------- files, crypto and text

    public static byte[] readFileBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void writeFileBytes(String path, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static void copyFile(String src, String dst) throws IOException {
        writeFileBytes(dst, readFileBytes(src));
    }

    /** Creates the file and its folders; an existing file is kept. */
    public static void createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Decrypts the downloaded backup path into dst. Returns the error text, or "" when dst was
     * written.
     */
    public static String decryptFile(String path, String dst) {
        try {
            byte[] data = readFileBytes(path);
            int keyLength = CipherHelper.KEY_LENGTH;
            if (data.length < keyLength) {
                return "short backup file " + path;
            }
            byte[] key = new byte[keyLength];
            System.arraycopy(data, 0, key, 0, keyLength);
            byte[] body = new byte[data.length - keyLength];
            System.arraycopy(data, keyLength, body, 0, body.length);
            writeFileBytes(dst, CipherHelper.decrypt(body, ByteCodec.decode(key)));
            return "";
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Seals the first length bytes as the protocol does: a fresh AES key, ByteCodec-encoded,
     * followed by the AES body. Returns null if the cipher is unavailable.
     */
    public static byte[] encryptBytes(byte[] data, int length) {
        byte[] key = CipherHelper.generateKey();
        byte[] plain = new byte[length];
        System.arraycopy(data, 0, plain, 0, length);
        try {
            byte[] body = CipherHelper.encrypt(plain, key);
            byte[] encodedKey = ByteCodec.encode(key);
            byte[] out = new byte[encodedKey.length + body.length];
            System.arraycopy(encodedKey, 0, out, 0, encodedKey.length);
            System.arraycopy(body, 0, out, encodedKey.length, body.length);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        return PasswordEncoder.encode(text);
    }

    public static String getMd5Code(String text) {
        return md5(text);
    }

    public static boolean isValidEmail(String text) {
        return text != null && text.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    public static boolean isAlphaNumeric(String text) {
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\+?[0-9]{3,20}");
    }

    /** Whole days from start to end; negative when end is earlier. */
    public static int getDaysBetween(long end, long start) {
        return (int) ((end - start) / DAY_MILLIS);
    }

    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMddHHmm", "yyyyMMdd" };
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
