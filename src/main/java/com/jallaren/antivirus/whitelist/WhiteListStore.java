/*
 * Static helpers over three SharedPreferences files: a list of package names, a list of key
 * process names, and a file holding one boolean. Lists are stored as keys whose value equals the
 * key, and membership is tested with contains(), so only the key matters. Each file's handle is
 * cached in a static field on first use and reused afterwards, whatever Context is passed. Every
 * write uses commit(), which writes synchronously; its boolean result is ignored.
 */
package com.jallaren.antivirus.whitelist;

import android.content.Context;
import android.content.SharedPreferences;

public class WhiteListStore {
    
    private static SharedPreferences whiteListPrefs = null;
    
    private static SharedPreferences keyProcListPrefs = null;
    
    private static SharedPreferences shieldPrefs = null;
    
    /**
     * Adds the fixed default entries on top of whatever is stored. Nothing is cleared, so running
     * it again only rewrites the same keys.
     */
    public static void addDefaultWhiteList(Context c) {
        if(null == whiteListPrefs) {
            whiteListPrefs = c.getSharedPreferences(
                    "white_list_preference"
                    , Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = whiteListPrefs.edit();
        // Key and value are the same string, matching how addWhiteList stores entries.
        editor.putString("com.jallaren.cm", "com.jallaren.cm");
        editor.putString("com.jallaren.cc", "com.jallaren.cc");
        editor.putString("com.jallaren.mm", "com.jallaren.mm");
        editor.putString("com.jallaren.schedule.sc", "com.jallaren.schedule.sc");
        editor.putString("com.jallaren.ps", "com.jallaren.ps");
        editor.putString("com.rechild.advancedtaskkiller", "com.rechild.advancedtaskkiller");
        editor.putString("com.jallaren.mobileguard", "com.jallaren.mobileguard");
        // commit() blocks the calling thread until the file is written.
        editor.commit();
    }
    
    public static void addWhiteList(Context c, String packageName) {
        if(null == whiteListPrefs) {
            whiteListPrefs = c.getSharedPreferences(
                    "white_list_preference"
                    , Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = whiteListPrefs.edit();
        // Adding a name that is already present rewrites the same pair, so duplicates collapse
        // into one entry.
        editor.putString(packageName, packageName);
        editor.commit();
    }
    
    public static boolean isInWhiteList(Context c, String packageName) {
        boolean isExists = false;
        // A null name returns false without opening the preferences.
        if(packageName != null) {
            if(null == whiteListPrefs) {
                whiteListPrefs = c.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
            }
            isExists = whiteListPrefs.contains(packageName);
        }
        return isExists;
    }
    
    public static void setShowOnekeyDialog(Context c, boolean showDialog) {
        SharedPreferences.Editor editor = getShieldPrefs(c).edit();
        editor.putBoolean("show_onekey_dialog"
                , showDialog).commit();
    }
    
    public static boolean isShowOnekeyDialog(Context c) {
        SharedPreferences prefs = getShieldPrefs(c);
        // Returns true until setShowOnekeyDialog has stored a value.
        return prefs.getBoolean(
                "show_onekey_dialog"
                , true);
    }
    
    public static void initKeyProcList(Context c) {
        if (null == keyProcListPrefs) {
            keyProcListPrefs = c.getSharedPreferences("key_proc_list_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = keyProcListPrefs.edit();

        // The editor applies clear() before its puts on commit, so afterwards the file holds
        // exactly the five names below.
        editor.clear();

        editor.putString("com.android.phone", "com.android.phone");
        editor.putString("com.android.providers.telephony",
                "com.android.providers.telephony");
        editor.putString("android.process.acore", "android.process.acore");
        editor.putString("system", "system");
        editor.putString("org.adwfreak.launcher", "org.adwfreak.launcher");
        editor.commit();
    }
    
    public static boolean isInKeyProcList(Context c, String packageName) {
        if (null == keyProcListPrefs) {
            keyProcListPrefs = c.getSharedPreferences(
                    "key_proc_list_preference"
                    , Context.MODE_PRIVATE);
        }
        return keyProcListPrefs.contains(packageName);
    }
    
    /**
     * Only this file is opened through a helper; the other two repeat the lazy open inline.
     */
    private static SharedPreferences getShieldPrefs(Context c) {
        if(null == shieldPrefs) {
            shieldPrefs = c.getSharedPreferences(
                    "com.melrelix.shield.R_preferences"
                    , Context.MODE_PRIVATE);
        }
        return shieldPrefs;
    }
    
    public static void removeWhiteList(Context c, String packageName) {
        if (null == whiteListPrefs) {
            whiteListPrefs = c.getSharedPreferences(
                    "white_list_preference"
                    , Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = whiteListPrefs.edit();
        // Removing a name that is absent leaves the stored entries unchanged.
        editor.remove(packageName);
        editor.commit();
    }
}
