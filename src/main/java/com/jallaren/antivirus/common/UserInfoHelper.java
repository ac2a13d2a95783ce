/*
 * Reads and writes the current user's account data in the jallarenPrefs store from AppPrefs2, and
 * keeps contact-backup status in contactPrefs. saveUserInfo copies server fields into preferences,
 * then compares membership before and after copying the isMember field. A change switches a set of
 * protection and virus-database settings on or off, broadcasts a security report update and
 * notifies MainService. Getters return defaults when nothing is stored, such as "N" for membership
 * and "0" for uid and balance.
 */
package com.jallaren.antivirus.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.ProtectionKey;

import java.util.Calendar;

/**
 * The class provide some static methods to handle some user information related
 * things, like user type management
 * 
 */
public class UserInfoHelper {
    /**
     * User type codes are stored as decimal strings. Basic is 1, premium is 16, and 32 is returned
     * when nothing, or an unparsable value, is stored.
     */
    public static int USER_TYPE_BASIC = 1;

    public static int USER_TYPE_PREMIUM = 16;

    public static int USER_TYPE_DEFAULT = 32;

    private static String MEMBER_YES = "Y";

    private static String MEMBER_NO = "N";

    /**
     * Parses the stored string. A missing key gives "32" and so 32, and a value such as "abc"
     * fails to parse and also returns 32.
     */
    public static int getUserType(Context context) {
        int userType = USER_TYPE_DEFAULT;
        String userTypeStr = AppPrefs2.getInstance2(context).jallarenPrefs.getString(
                PreferenceKey.usertype, String.valueOf(USER_TYPE_DEFAULT));
        try {
            userType = Integer.parseInt(userTypeStr);
        } catch (Exception e) {
            // do nothing;
        }

        return userType;
    }

    /**
     * Expects ContentValues keyed by the server's field names. Each field that is present with a
     * non-empty value overwrites its preference, while absent, null or empty fields keep the
     * stored value.
     */
    public static void saveUserInfo(Context context, ContentValues values) {
        PrefsWrapper jallarenPrefs = AppPrefs2.getInstance2(context).jallarenPrefs;
        copyValue("UID", PreferenceKey.uid, values, jallarenPrefs);
        copyValue("UserType", PreferenceKey.usertype, values, jallarenPrefs);
        copyValue("LevelName", PreferenceKey.levelname, values, jallarenPrefs);
        copyValue("IsRegistered", PreferenceKey.isregistered, values, jallarenPrefs);
        copyValue("Balance", PreferenceKey.balance, values, jallarenPrefs);
        copyValue("ServiceExpiredTime", PreferenceKey.serviceExpiredTime, values, jallarenPrefs);
        copyValue("VipPaymentUrl", PreferenceKey.vipPaymentUrl, values, jallarenPrefs);
        copyValue("IsCardChargeSuccess", PreferenceKey.isCardChargeSuccess, values, jallarenPrefs);

        copyValue("score", PreferenceKey.score, values, jallarenPrefs);
        copyValue("increaseSpeed", PreferenceKey.increasespeed, values, jallarenPrefs);
        copyValue("expriedTime", PreferenceKey.expiredTime, values, jallarenPrefs);

        copyValue("IsSoftWareExpired", PreferenceKey.issoftwareexpired, values, jallarenPrefs);

        copyValue("PurchasedVirusVersion", PreferenceKey.purchasedvirusversion, values,
                jallarenPrefs);
        copyValue("LatestVirusVersion", PreferenceKey.latestvirusversion, values, jallarenPrefs);

        copyValue("vfName", PreferenceKey.virusforecastname, values, jallarenPrefs);
        copyValue("level", PreferenceKey.virusforecastlevel, values, jallarenPrefs);
        copyValue("levelValue", PreferenceKey.virusforecastlevelvalue, values, jallarenPrefs);
        copyValue("Type", PreferenceKey.virusforecasttype, values, jallarenPrefs);
        copyValue("Alias", PreferenceKey.virusforecastalias, values, jallarenPrefs);
        copyValue("Desc", PreferenceKey.virusforecastdesc, values, jallarenPrefs);
        copyValue("WapUrl", PreferenceKey.virusforecastwapurl, values, jallarenPrefs);
        copyValue("IsSecretCallUser", PreferenceKey.IsSecretCallUser, values, jallarenPrefs);
        copyValue("IsUninstallConnect", PreferenceKey.connect_when_uninstall, values, jallarenPrefs);
        saveBackupInfo(context, values);

        // before is read before the new isMember value is written, and after is read right after
        // it. Moving that copy outside the two reads would hide a membership change.
        boolean before = isMember(context);
        copyValue("isMember", PreferenceKey.ismember, values, jallarenPrefs);
        boolean after = isMember(context);
        // On becoming a member, the expiry dialog flags are reset and payment and eavesdropping
        // protection are switched on with fresh start times, along with the virus-database update
        // settings.
        if (before == false && after == true) {
            AppPrefs.setAlreadyShowExpiredDialog(context, false);
            AppPrefs.setAlreadyShowWillExpiredDialog(context, false);
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.financial_security_protection, true);
            CommonUtils.initPaymentProtectionTime(context);

            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.prevent_eavesdropping_protection, true);
            CommonUtils.saveEavesdropStartTime(context);

            // default will turn on auto update
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.auto_update_virusdb_status, true);
            // default will turn on 3G update
            IntBoolSettings.setIntSetting(context,
                    ProtectionKey.auto_update_virusdb_only_wifi, 0);
            // default will turn on update success tip
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.auto_update_virusdb_success_notify, true);

            context.sendBroadcast(new Intent("com.jallaren.antivirus.securityreport_update"));
        } else if (before == true && after == false) {
            // turn off member protections
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.financial_security_protection, false);
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.prevent_eavesdropping_protection, false);
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.auto_update_virusdb_status, false);
            IntBoolSettings.setIntSetting(context,
                    ProtectionKey.auto_update_virusdb_only_wifi, 0);
            IntBoolSettings.setBoolSetting(context,
                    ProtectionKey.auto_update_virusdb_success_notify, false);

            context.sendBroadcast(new Intent("com.jallaren.antivirus.securityreport_update"));
        }

        // A change in either direction also starts MainService with a command intent carrying the
        // old and new flags as extras.
        if (before != after) {
            Intent intent = MainService.createCommandIntent(context, 24);
            intent.putExtra("oldmembership", before);
            intent.putExtra("newmembership", after);
            context.startService(intent);
        }

        // Runs after every save, whether or not membership changed.
        CommonUtils.checkExpiredAndNotify(context, 7L);
    }

    public static void setLevelName(Context context, String levelName) {
        AppPrefs2.getInstance2(context).jallarenPrefs.setString(PreferenceKey.levelname, levelName);
    }

    /**
     * Stores "Y" or "N"; isMember reads the value back ignoring case.
     */
    public static void setMember(Context context, boolean memberFlag) {
        String member = MEMBER_NO;
        if (memberFlag) {
            member = MEMBER_YES;
        }
        AppPrefs2.getInstance2(context).jallarenPrefs.setString(PreferenceKey.ismember, member);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a key mapped to null or "" leaves the preference
     * untouched. getAsString turns non-string values into their string form.
     */
    static void copyValue(String fieldName, PreferenceKey keyFlag, ContentValues values,
            PrefsWrapper prefsWrapper) {
        if (values.containsKey(fieldName)) {
            String value = values.getAsString(fieldName);
            if (!TextUtils.isEmpty(value)) {
                prefsWrapper.setString(keyFlag, value);
            }
        }
    }

    /**
     * Acts only when "BackupInfo" is present. A non-empty value is split on "#", and missing parts
     * become empty and are not stored. For "u1#xTy#5" it stores user "u1", network count "5" and
     * backup time "x", the part before the first "T". The backup time is written only when the
     * count is non-empty. A present but empty value resets count and time to "0" and leaves the
     * user unchanged.
     */
    static void saveBackupInfo(Context context, ContentValues values) {
        final String KEY_BACKUP_INFO = "BackupInfo";

        if (values.containsKey(KEY_BACKUP_INFO)) {
            String value = values.getAsString(KEY_BACKUP_INFO);
            PrefsWrapper contactPrefs = AppPrefs2.getInstance2(context).contactPrefs;

            if (!TextUtils.isEmpty(value)) {
                // format: USER#BackupDate#ServerCount
                String[] infoArr = value.split("#");
                String user = "";
                String backupDate = "";
                String serverCount = "";
                if (infoArr.length > 0) {
                    user = infoArr[0];
                }
                if (infoArr.length > 1) {
                    backupDate = infoArr[1];
                }
                if (infoArr.length > 2) {
                    serverCount = infoArr[2];
                }

                // localSave
                if (!TextUtils.isEmpty(user)) {
                    contactPrefs.setString(ContactBackupKey.user, user);
                }

                if (!TextUtils.isEmpty(serverCount)) {
                    contactPrefs.setString(ContactBackupKey.contacts_network, serverCount);
                }

                if (!TextUtils.isEmpty(serverCount)) {
                    String datetime = backupDate.split("T")[0];
                    contactPrefs.setString(ContactBackupKey.contacts_backup_time, datetime);
                }

                // Contacts are marked unchanged whenever non-empty backup info arrives.
                contactPrefs.setBoolean(ContactBackupKey.contactChanged, false);

                // remind again in seven days
                Calendar cal = Calendar.getInstance();
                Long current = cal.getTimeInMillis();
                // 7 days × 24 h × 3600 s × 1000 ms = 604800000 ms after the current time.
                Long nextRemindTime = current + 604800000L;
                contactPrefs.setLong(ContactBackupKey.next_remind_time, nextRemindTime);

            } else {
                String datetime = "0";

                contactPrefs.setString(ContactBackupKey.contacts_network, "0");

                contactPrefs.setString(ContactBackupKey.contacts_backup_time, datetime);
            }
        }
    }

    public static boolean isBasicType(Context context) {
        int userType = getUserType(context);
        return (userType == USER_TYPE_BASIC);
    }

    /**
     * Any stored flag equal to "Y" ignoring case counts, so "y" does too. The default "N" means
     * non-member.
     */
    public static boolean isMember(Context context) {
        return getMemberFlag(context).equalsIgnoreCase(MEMBER_YES);
    }

    public static String getMemberFlag(Context context) {
        return AppPrefs2.getInstance2(context).jallarenPrefs.getString(PreferenceKey.ismember,
                MEMBER_NO);
    }

    public static String getBalance(Context context) {
        return AppPrefs2.getInstance2(context).jallarenPrefs.getString(PreferenceKey.balance, "0");
    }

    public static String getUid(Context context) {
        return AppPrefs2.getInstance2(context).jallarenPrefs.getString(PreferenceKey.uid, "0");
    }

    /**
     * A uid of "0", which is also the default, means no uid has been saved.
     */
    public static boolean hasUid(Context context) {
        return !getUid(context).equals("0");
    }

    /**
     * As with isMember, "y" or "Y" counts as true, and an absent value defaults to "N".
     */
    public static boolean isSecretCallUser(Context context) {
        return (AppPrefs2.getInstance2(context).jallarenPrefs.getString(
                PreferenceKey.IsSecretCallUser,
                "N").compareToIgnoreCase("Y") == 0);
    }
}
