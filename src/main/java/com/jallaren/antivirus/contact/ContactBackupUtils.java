/*
 * Static helpers for the contact backup screens and tasks. They count contacts, probe and name
 * temporary vCard files in private and external storage, turn account credentials into a hex code
 * for a web link, normalize line breaks, and copy backup files in debug builds. The path helpers
 * test writability by creating and deleting a file, then return its canonical path. The public
 * static fields busy, account and lastCode are mutable state shared through the class; buildWebUrl
 * reads account.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.PasswordCipher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.contact.vcard.ContactsQuery;
import com.jallaren.antivirus.util.PasswordEncoder;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ContactBackupUtils {

    /**
     * Starts with a slash because it is appended directly to "/sdcard".
     */
    public static final String SDCARD_PATH = "/vendor_contact.vcf";
    /**
     * A bare file name, because getFileStreamPath rejects names that contain a path separator.
     */
    public static final String NETWORK_UP_PATH = "vendor_network_up.vcf";
    
    public static boolean busy = false;
    public static String account = "";
    public static String lastCode = "";
    
    /**
     * Queries only the _id column of the contacts URI. If that returns a null cursor, it retries
     * the legacy people URI, and it returns 0 when both queries yield null.
     */
    public static int countContacts(Context ctxt) {
        int count = 0;
        String columns[] = new String[] {"_id"};
        Cursor cursor = ctxt.getContentResolver().query(ContactsQuery.CONTACTS_URI, columns, null, null, null);
        if (cursor==null) {
            Uri mContactid = Uri.parse("content://contacts/people");
            cursor = ctxt.getContentResolver().query(mContactid, columns, null, null, null);
        }
        
        if (cursor!=null){
            cursor.moveToFirst();
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
    
    /**
     * Returns the first four characters of the number's MD5 string, or "" for a null or empty
     * number.
     */
    public static String getPrefix4(String number) {
        if (!TextUtils.isEmpty(number)) {
            String enc = CommonUtils.md5(number);
            return enc.substring(0, 4);
        }
        return "";
    }
    
    /**
     * Returns the last four characters of the encoded password, e.g. an encoding ending in "ef12"
     * gives "ef12". Returns "" for a null or empty password.
     */
    public static String getSuffix4(String password) {
        String enc = "";
        if (!TextUtils.isEmpty(password)) {
            enc = PasswordEncoder.encode(password);
            return enc.substring(enc.length()-4, enc.length());
        }
        return enc;
    }
    
    public static void logMessage(int arg1, String message) {
        LogDatabase.writeTypeLog(arg1, "", message);
    }
    
    /**
     * Builds a new formatter on each call and formats the current local time as year-month-day and
     * 24-hour time with zero padding.
     */
    public static String currentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formater.format(calendar.getTime());
    }
    
    // convert an array bytes to a string composed of hex chars
    public static String toHexString(byte[] bs) {
        StringBuffer sb = new StringBuffer();
        for (int k = 0, i = 0, n = bs.length; i < n; k++) {
            sb.append(String.format("%02x", bs[k]));
            i++;
        }
        return sb.toString();
    }
    
    /**
     * Returns ten characters, each one decimal digit from 0 to 9. Leading zeros are possible,
     * because Math.random() is below 1 and so times 10 truncates to 0 through 9.
     */
    public static String randomDigits() {
        String rand = "";
        final String tmp[] = new String[10];
        for (int i = 0; i < tmp.length; i++) {
            int cr = (int) (Math.random()*10);
            tmp[i] = String.valueOf(cr);
            rand += tmp[i].toString();
        }
        return rand;
    }
    
    /**
     * Uses the static account field as the user name, not the stored user preference, along with
     * the stored password. The code is only built when both are non-empty.
     */
    public static String buildWebUrl(Context context) {
        PrefsWrapper acctPrefs = AppPrefs2.getInstance2(context).contactPrefs;
        String userName = ContactBackupUtils.account;
        String passord = acctPrefs.getSecureString(ContactBackupKey.password);
        
        String code = null;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passord)) {
            String pre4 = ContactBackupUtils.getPrefix4(userName);
            String post4 = ContactBackupUtils.getSuffix4(passord);
            String rand = ContactBackupUtils.randomDigits();
            // The "\\T" in source is a literal backslash followed by T, used between the three
            // parts. rand makes the code differ on every call.
            String suffix = pre4 + "\\T" + post4 + "\\T" + rand;
            // <userName>#<hash(password)>#<suffix>
            String main = userName + "#" + PasswordEncoder.encode(passord) + "#" + suffix;
            // The encrypted bytes go through a String with the default charset and back to bytes
            // before hex encoding.
            code = ContactBackupUtils.toHexString(
                    new String(PasswordCipher.encrypt(main.getBytes())).getBytes());
        }
        return "http://i.vendor.example/m?code=" + code;
    }
    
    /**规范换行符号*/
    public static String normalizeNewlines(String content) {
        if (TextUtils.isEmpty(content)) return "";
        
        final StringBuilder builder = new StringBuilder();
        final int length = content.length();
        char c;
        for (int i = 0; i < length; i++) {
            c = content.charAt(i);
            switch (c) {
                case '\r':
                    // The bounds check stops a CR at the very end from reading past the string.
                    // Such a CR simply becomes "\n".
                    if (i+1 < length) {
                        if ('\n' == content.charAt(i+1)) {
                            // Skips the LF of a CRLF pair, so the pair yields a single "\n".
                            i++;
                        }
                    }
                    builder.append("\n");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        
        return builder.toString();
    }

    /**
     * Removes any leftover file, then creates and deletes it to check the location is writable. It
     * returns the canonical path of the now absent file, null if creation threw, or "" if
     * canonicalization failed.
     */
    public static String getNetworkUpPath(Context context) {
        String tempNetwork = null;
        
        File tmpFile = context.getFileStreamPath(NETWORK_UP_PATH);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
            tmpFile.createNewFile();
            tmpFile.delete();
        } catch (IOException e) {
            tmpFile = null;
        }

        if (tmpFile != null) {
            try {
                tempNetwork = tmpFile.getCanonicalPath();
            } catch (IOException e) {
                tempNetwork = "";
                e.printStackTrace();
            }
        }

        return tempNetwork;
    }

    /**
     * Only tries /sdcard when it exists, is a directory and is writable. It probes SDCARD_PATH
     * plus ".tmp" the same way as getNetworkUpPath, and returns null when /sdcard is unusable or
     * creation fails.
     */
    public static String getSdcardTempPath(Context context) {
        File tmpFile = null;
        String tempPath = null;

        // Device's SDCARD
        File deviceSd = new File("/sdcard");
        if (deviceSd.exists() && deviceSd.isDirectory() && deviceSd.canWrite()) {
            tmpFile = new File("/sdcard" + SDCARD_PATH + ".tmp");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            try {
                tmpFile.createNewFile();
                tmpFile.delete();
            } catch (IOException ex) {
                tmpFile = null;
            }
        }

        if (tmpFile != null) {
            try {
                tempPath = tmpFile.getCanonicalPath();
            } catch (IOException ex) {
                tempPath = "";
                ex.printStackTrace();
            }
        }
        
        return tempPath;
    }
    
    /**
     * Returns the canonical path of the vCard file on /sdcard if it exists and is readable. It
     * returns "" rather than null when the file is missing, unreadable or cannot be canonicalized.
     */
    public static String getVcfPath(Context context) {
        String path = "";
        File vcfFile = null;
        
        File extStorage = new File("/sdcard" + SDCARD_PATH);
        if (extStorage.exists() && extStorage.canRead()) {
            vcfFile = extStorage;
        }
        
        if (vcfFile != null) {
            try {
                path = vcfFile.getCanonicalPath();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        return path;
    }
    
    /**
     * Returns false for a null intent or package manager, and true only when some activity can
     * handle the intent.
     */
    public static boolean isIntentResolvable(Intent intent, PackageManager pm) {
        return ((intent != null)
                && (pm != null)
                && (intent.resolveActivity(pm) != null));
    }
    
    /**
     * Deletes only regular files; a directory at the path is left in place.
     */
    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Drops the last four characters to get the target, so "x.vcf.tmp" becomes "x.vcf". That
     * matches the ".tmp" suffix from getSdcardTempPath. Returns the target path on success, or
     * null if the source is missing or the rename fails.
     */
    public static String renameToFinal(Context context, String path) {
        String finalPath = null;
        String tmpPath = path;
        String targetPath = tmpPath.substring(0, tmpPath.length()-4);
        
        File oldPath = new File(tmpPath);
        File newPath = new File(targetPath);
        if (oldPath.exists()) {
            // delete target file first
            if (newPath.exists()) {
                newPath.delete();
            }
            boolean renamed = false;
            try {
                renamed = oldPath.renameTo(newPath);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (renamed) {
                finalPath = targetPath;
            }
        }
        return finalPath;
        
    }

    /**
     * Copies the private upload file and the downloaded final file to /sdcard under "cp_" names.
     * Each copy's IOException is printed on its own, so one failure does not stop the other copy.
     */
    private static void copyBackupFiles(Context context) {
        File tmpFile = context.getFileStreamPath(NETWORK_UP_PATH);
        try {
            CommonUtils.copyFile(tmpFile.getCanonicalPath(), "/sdcard/cp_" + NETWORK_UP_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }

        tmpFile = context.getFileStreamPath("jallaren_network_down.vcf_final");
        try {
            CommonUtils.copyFile(tmpFile.getCanonicalPath(), "/sdcard/cp_vendor_network_dw.vcf");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the app is built debuggable. It then reads the first line of
     * /sdcard/nqdbg and copies the backup files only when that line exactly equals the expected
     * marker string.
     */
    public static void checkDebugFile(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        File debugFile = new File("/sdcard/nqdbg");
        if (debugFile.exists() && debugFile.canRead()) {
            try {
                FileReader reader = new FileReader(debugFile);
                BufferedReader buffered = new BufferedReader(reader);
                String line = buffered.readLine();
                buffered.close();
                reader.close();
                // The negated condition means the line is non-empty and compareTo returns 0, i.e.
                // an exact match.
                if (!(TextUtils.isEmpty(line) || line.compareTo("vendor") != 0)) {
                    copyBackupFiles(context);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
