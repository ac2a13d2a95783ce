package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.content.Context;

import com.jallaren.antivirus.uninstall.UninstallProtectActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Watches ActivityManager log lines for uninstall or settings screens aimed at this package and
 * opens UninstallProtectActivity. The running flag is static, so stop() on any instance ends every
 * reading loop.
 */
public class LogMonitor {
    private static boolean running = false;
    private ActivityManager activityManager;
    private Context context;
    private boolean uninstallDetected;

    public LogMonitor(Context context1) {
        uninstallDetected = false;
        context = context1;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private void handleLogLine(String s) {
        // A DELETE line sets or clears uninstallDetected depending on whether it names this
        // package. The flag keeps its value until the next DELETE line.
        if (s.contains("act=android.intent.action.DELETE")) {
            if (s.contains((new StringBuilder("dat=package:")).append(context.getPackageName()).toString())) {
                uninstallDetected = true;
                // No new screen is launched while UninstallProtectActivity reports it is already
                // uninstalling.
                if (!UninstallProtectActivity.uninstalling) {
                    context.startActivity(UninstallProtectActivity.createIntent(context));
                }
            }
            else {
                uninstallDetected = false;
            }
        }
        else if (s.contains("cmp=com.android.settings/.Settings")) {
            // Takes the hex flags between "flg=0x" and the next space. For example,
            // "flg=0x10100000 cmp=..." yields "10100000".
            String s1 = s.substring(s.indexOf("flg=0x") + "flg=0x".length());
            if (parseFlags(s1.substring(0, s1.indexOf(" ")))) {
                // Only the single top task is checked, and only after an uninstall of this package
                // was seen.
                ActivityManager.RunningTaskInfo runningtaskinfo = (ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(1).get(0);
                if (uninstallDetected && (runningtaskinfo.topActivity.getClassName().equals("com.android.packageinstaller.UninstallerActivity") || runningtaskinfo.topActivity.getClassName().equals("com.android.settings.applications.InstalledAppDetails"))) {
                    context.startActivity(UninstallProtectActivity.createIntent(context));
                }
            }
        }
    }

    /**
     * Runs "logcat -s" with the extra arguments and passes each line on. running is checked only
     * between lines, so a blocked readLine delays stopping. An IOException ends reading silently.
     */
    void readLogcat(ArrayList arraylist) {
        try {
            ArrayList arraylist1 = new ArrayList();
            arraylist1.add("logcat");
            arraylist1.add("-s");
            if (arraylist != null) {
                arraylist1.addAll(arraylist);
            }
            Process process = Runtime.getRuntime().exec((String[]) arraylist1.toArray(new String[0]));
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            do {
                if (!running) {
                    break;
                }
                String s = bufferedreader.readLine();
                if (s != null) {
                    handleLogLine(s);
                }
            } while (true);
        }
        catch (IOException ioexception) {
            return;
        }
    }

    private void clearLogcat() {
        try {
            ArrayList arraylist = new ArrayList();
            arraylist.add("logcat");
            arraylist.add("-c");
            Runtime.getRuntime().exec((String[]) arraylist.toArray(new String[0]));
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    // True when the hex intent flags contain 0x100000
    private boolean parseFlags(String s) {
        boolean flag = false;
        try {
            if ((0x100000 & Integer.parseInt(s, 16)) != 0) {
                flag = true;
            }
        }
        catch (Exception exception) { }
        return flag;
    }

    /**
     * running is set before the thread starts so its loop does not exit at once. The log is
     * cleared first so earlier lines do not trigger.
     */
    public void start() {
        running = true;
        clearLogcat();
        new LogcatThread(this).start();
    }

    public void stop() {
        running = false;
    }
}
